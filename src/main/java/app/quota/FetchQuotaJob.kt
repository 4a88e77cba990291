/*
 * Resolves the quota shown on the document analysis screen. A login check on the secure store
 * decides first: when logged out it returns owner.refreshQuotaInfo(). When logged in, plain
 * preferences choose between the account endpoint and the device endpoint, and a successful
 * response becomes a fresh QuotaInfo; otherwise the cached owner.quotaInfo is returned.
 */
package app.quota

import android.util.Log
import kotlin.coroutines.cancellation.CancellationException
import com.seltalix.app.data.repository.DocumentQuota
import com.seltalix.app.data.repository.QuotaInfo
import com.seltalix.app.data.repository.VoiceQuota

/**
 * 拉取文档分析界面的配额信息。
 * 已登录且有 user_id 时调用 getQuotaInfo，否则按设备查询 getDeviceQuota；请求失败或异常时回落为本地配额 quotaInfo。
 */
class FetchQuotaJob(private val owner: QuotaManager) {

    /**
     * This throws only CancellationException. Any other exception, non-successful HTTP status, body code other than 200, or
     * missing data all yield owner.quotaInfo.
     */
    suspend fun run(): QuotaInfo =
        try {
            val secondaryRepository = SecurePreferences.getInstance(owner.context)
            // The secure-store login and the plain "is_logged_in" flag are read separately and can
            // disagree: a secure-store login with the plain flag false still reaches the device
            // endpoint below.
            if (!secondaryRepository.isLoggedIn()) {
                owner.refreshQuotaInfo()
            } else {
                val isLoggedIn = owner.prefs.getBoolean("is_logged_in", false)
                val deviceId = owner.currentUserId()
                val apiService = owner.apiService

                // The account endpoint is used only when the plain flag is true and a "user_id" is
                // stored; every other case queries by the value returned from currentUserId().
                val response = when {
                    isLoggedIn && owner.prefs.getString("user_id", null) != null ->
                        apiService.getQuotaInfo()
                    else -> apiService.getDeviceQuota(deviceId)
                }

                if (response.isSuccessful && response.body()?.code == 200 && response.body()?.data != null) {
                    val data = response.body()!!.data!!
                    // Remaining is total minus used with no clamping, e.g. total 10 and used 3
                    // give 7, while used above total gives a negative remaining.
                    val quotaInfo = QuotaInfo(
                        voiceQuota = VoiceQuota(
                            used = data.voiceUsed,
                            total = data.voiceTotal,
                            remaining = data.voiceTotal - data.voiceUsed
                        ),
                        documentQuota = DocumentQuota(
                            used = data.documentUsed,
                            total = data.documentTotal,
                            remaining = data.documentTotal - data.documentUsed
                        ),
                        nextResetTime = data.nextResetTime,
                        isServiceAvailable = true
                    )
                    quotaInfo
                } else {
                    owner.quotaInfo
                }
            }
        } catch (e: CancellationException) {
            // CancellationException is itself an Exception, so this clause must come before the
            // generic one or cancellation would be swallowed into the fallback.
            throw e
        } catch (e: Exception) {
            Log.e("QuotaManagerV2", "获取文档分析界面配额信息异常", e)
            owner.quotaInfo
        }
}
