/*
 * Fetches the current quota from the server and lets only one load run at a time per manager.
 * run() claims the manager's pendingSync flag under cacheLock, hands off to load(), and clears the
 * flag in finally; a caller that arrives while the flag is set gets manager.quotaInfo at once.
 * load() first calls the manager's monthly-reset and abnormal-quota steps. It falls back to
 * refreshQuotaInfo() when prefs show no login or no user id. Otherwise it asks the API to check
 * and reset the quota, refreshes cached membership if a reset happened, and then requests the
 * quota itself.
 */
package app.quota

import com.seltalix.app.data.repository.DocumentQuota
import com.seltalix.app.data.repository.QuotaInfo
import com.seltalix.app.data.repository.VoiceQuota

/**
 * 异步加载配额信息
 */
class LoadQuotaJob(private val manager: QuotaManager) {
    suspend fun run(): QuotaInfo {
        // This unlocked fast path skips taking cacheLock when a load is already marked in
        // progress.
        if (manager.pendingSync) {
            // 已有同步在进行，直接返回本地配额信息
            return manager.quotaInfo
        }
        // The re-check inside the lock stops two callers that both passed the first check from
        // both setting the flag and starting a load; the second one returns the current quotaInfo.
        synchronized(manager.cacheLock) {
            if (manager.pendingSync) {
                return manager.quotaInfo
            }
            manager.pendingSync = true
        }
        // Clearing the flag in finally lets a later call load again, even when load() throws the
        // 401 HttpException.
        return try {
            load()
        } finally {
            manager.pendingSync = false
        }
    }

    private suspend fun load(): QuotaInfo {
        return try {
            // These two manager calls run on every path, before the login checks, so they happen
            // even for a logged-out user.
            manager.checkMonthlyReset()

            val isLoggedIn = manager.prefs.getBoolean("is_logged_in", false)
            manager.syncAbnormalQuota()
            // With no login, or with no stored user id below, no network call is made and the
            // result comes from refreshQuotaInfo().
            if (!isLoggedIn) {
                return manager.refreshQuotaInfo()
            }

            val userId = manager.prefs.getString("user_id", null)
            if (userId == null) {
                return manager.refreshQuotaInfo()
            }

            val apiService = manager.apiService
            // This inner catch swallows failures in the reset step, such as a
            // NumberFormatException from a non-numeric userId, so the quota request below still
            // runs and such errors never reach the outer catch.
            try {
                // 检查并重置配额
                val resetResponse = apiService.checkAndResetQuota(userId.toLong())
                if (resetResponse.isSuccessful) {
                    val resetResult = resetResponse.body()
                    if (resetResult != null && resetResult.code == 200) {
                        val resetData = resetResult.data
                        // Membership is refreshed only when the server reports that a reset was
                        // actually performed; a plain success with resetPerformed false changes
                        // nothing.
                        if (resetData != null && resetData.resetPerformed) {
                            // 配额重置后，同步更新会员状态
                            try {
                                val userInfoResponse = apiService.getCurrentUserInfo()
                                if (userInfoResponse.isSuccessful) {
                                    val userInfoResult = userInfoResponse.body()
                                    if (userInfoResult != null && userInfoResult.isSuccess) {
                                        val userInfo = userInfoResult.data
                                        if (userInfo != null) {
                                            val userInfoCache = UserInfoCache.getInstance(manager.context)
                                            // valueOf needs an exact constant name, so an
                                            // unrecognised memberType string is saved as FREE
                                            // instead of aborting the save.
                                            val subscriptionType = try {
                                                com.seltalix.app.data.model.SubscriptionType.valueOf(userInfo.memberType)
                                            } catch (e: IllegalArgumentException) {
                                                com.seltalix.app.data.model.SubscriptionType.FREE
                                            }
                                            userInfoCache.saveMembership(subscriptionType, userInfo.memberExpireTime)
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                // 忽略异常
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // 重置失败时继续获取配额
            }

            // 获取最新配额
            val response = apiService.getQuotaInfo()
            // body() is read twice, and this null check is what makes the !! on the next line
            // hold.
            if (response.isSuccessful && response.body() != null) {
                val result = response.body()!!

                if (result.code == 200 && result.data != null) {
                    val quota = result.data!!
                    // Remaining amounts are computed here as total minus used, with no clamping;
                    // for example, total 100 and used 30 give 70.
                    val voiceRemaining = quota.voiceTotal - quota.voiceUsed
                    val documentRemaining = quota.documentTotal - quota.documentUsed
                    // 语音文件配额：总额大于0时才有
                    val voiceFileRemaining = if (quota.voiceFileTotal > 0) {
                        quota.voiceFileTotal - quota.voiceFileUsed
                    } else {
                        0L
                    }
                    val quotaInfo = QuotaInfo(
                        voiceQuota = VoiceQuota(
                            used = quota.voiceUsed,
                            total = quota.voiceTotal,
                            remaining = voiceRemaining
                        ),
                        documentQuota = DocumentQuota(
                            used = quota.documentUsed,
                            total = quota.documentTotal,
                            remaining = documentRemaining
                        ),
                        nextResetTime = quota.nextResetTime,
                        isServiceAvailable = true,
                        voiceFileQuota = if (quota.voiceFileTotal > 0) {
                            VoiceQuota(
                                used = quota.voiceFileUsed,
                                total = quota.voiceFileTotal,
                                remaining = voiceFileRemaining
                            )
                        } else {
                            null
                        }
                    )
                    // Only a successful response is saved. Every failure path returns a zeroed
                    // quota with isServiceAvailable=false and leaves the saved quota unchanged.
                    manager.saveQuotaInfo(quotaInfo)
                    return quotaInfo
                } else {
                    // An HTTP-successful reply can still carry a non-200 code or null data, and
                    // that case is logged and reported as unavailable.
                    android.util.Log.e("QuotaManagerV2", "API响应数据为空或状态码错误: code=${result.code}, data=${result.data}")
                    return QuotaInfo(
                        voiceQuota = VoiceQuota(0L, 0L, 0L),
                        documentQuota = DocumentQuota(0, 0, 0),
                        nextResetTime = 0L,
                        isServiceAvailable = false
                    )
                }
            } else {
                android.util.Log.e("QuotaManagerV2", "=== 配额API请求失败 ===")
                android.util.Log.e("QuotaManagerV2", "HTTP状态码: ${response.code()}")
                android.util.Log.e("QuotaManagerV2", "响应消息: ${response.message()}")
                android.util.Log.e("QuotaManagerV2", "请求URL: ${response.raw().request.url}")
                android.util.Log.e("QuotaManagerV2", "请求方法: ${response.raw().request.method}")
                // 只记录请求头名称，不记录令牌等取值
                android.util.Log.e("QuotaManagerV2", "请求头: ${response.raw().request.headers.names()}")
                // The HttpException thrown here is caught by the outer catch below, logged a
                // second time, and rethrown there because its code is 401.
                if (response.code() == 401) {
                    android.util.Log.e("QuotaManagerV2", "Token失效（401），抛出异常让上层处理")
                    // 抛出异常，让上层处理401
                    throw retrofit2.HttpException(response)
                }
                // errorBody() is checked before string() is called, and a failure while reading it
                // is only logged, so it does not change the returned result.
                if (response.errorBody() != null) {
                    try {
                        val errorBody = response.errorBody()?.string()
                        android.util.Log.e("QuotaManagerV2", "错误响应体: $errorBody")
                    } catch (e: Exception) {
                        android.util.Log.e("QuotaManagerV2", "读取错误响应失败", e)
                    }
                }
                android.util.Log.e("QuotaManagerV2", "=========================")
                // API请求失败：返回 isServiceAvailable=false 的空配额
                return QuotaInfo(
                    voiceQuota = VoiceQuota(0L, 0L, 0L),
                    documentQuota = DocumentQuota(0, 0, 0),
                    nextResetTime = 0L,
                    isServiceAvailable = false
                )
            }
        } catch (e: Exception) {
            // This catch receives any exception from the manager calls, the quota request or the
            // body handling above, including the 401 thrown in the else branch.
            android.util.Log.e("QuotaManagerV2", "=== 配额API请求异常 ===")
            android.util.Log.e("QuotaManagerV2", "异常类型: ${e.javaClass.simpleName}")
            android.util.Log.e("QuotaManagerV2", "异常消息: ${e.message}")
            android.util.Log.e("QuotaManagerV2", "异常堆栈:", e)
            android.util.Log.e("QuotaManagerV2", "========================")
            // Only a 401 HttpException escapes this method. Any other exception becomes a zeroed
            // quota with isServiceAvailable=false.
            if (e is retrofit2.HttpException && e.code() == 401) {
                android.util.Log.e("QuotaManagerV2", "Token失效（401），抛出异常让上层处理")
                // 抛出异常，让上层处理401
                throw e
            }
            // 其他异常：返回 isServiceAvailable=false 的空配额
            QuotaInfo(
                voiceQuota = VoiceQuota(0L, 0L, 0L),
                documentQuota = DocumentQuota(0, 0, 0),
                nextResetTime = 0L,
                isServiceAvailable = false
            )
        }
    }
}
