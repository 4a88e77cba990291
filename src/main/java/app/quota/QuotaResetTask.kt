/*
 * Asks the server to reset quota after a monthly rollover: by numeric user id when logged in,
 * otherwise by the id currentUserId returns. It returns true only on a successful response. An
 * error code or a thrown exception is logged and yields false.
 */
package app.quota

import android.util.Log

/**
 * 单个职责：将配额重置同步到服务端
 */
internal class QuotaResetTask(
    private val quotaManager: QuotaManager
) {
    private val prefs get() = quotaManager.prefs

    /**
     * 同步重置配额到服务端
     * 已登录时按用户重置，否则按设备重置
     */
    suspend fun reset(): Boolean {
        return try {
            val isLoggedIn = prefs.getBoolean("is_logged_in", false)
            // This is used only in the logged-out branch, where it is the generated device id.
            val deviceId = quotaManager.currentUserId()

            if (isLoggedIn) {
                // A logged-in flag without a stored user_id returns false without a request. A
                // non-numeric id makes toLong throw, which the catch below turns into false.
                val loggedInUserId = prefs.getString("user_id", null) ?: return false
                val response = quotaManager.apiService.resetUserQuota(loggedInUserId.toLong())
                if (response.isSuccessful) {
                    true
                } else {
                    Log.e("QuotaManagerV2", "用户配额重置同步失败: ${response.code()}")
                    false
                }
            } else {
                val response = quotaManager.apiService.resetDeviceQuota(deviceId)
                if (response.isSuccessful) {
                    true
                } else {
                    Log.e("QuotaManagerV2", "设备配额重置同步失败: ${response.code()}")
                    false
                }
            }
        } catch (e: Exception) {
            Log.e("QuotaManagerV2", "配额重置同步异常", e)
            false
        }
    }
}
