/*
 * Sends a user-and-device timestamp update for the stored device id, but only while a user is
 * logged in. A missing login, a missing device id or any exception ends the call silently.
 */
package app.devicereport

import app.quota.QuotaManager
import app.quota.SecurePreferences
import com.seltalix.app.SeltaLixApplication
import com.seltalix.app.data.api.QuickNoteApiService

/** 已登录时静默更新用户与设备时间戳。 */
class TimestampUpdater(
    private val application: SeltaLixApplication
) {
    suspend fun update() {
        try {
            val securePrefs by lazy { SecurePreferences.getInstance(application) }
            val quotaManager by lazy { QuotaManager.getInstance(application) }
            // Because the delegates are lazy, the API service is built only after both checks
            // pass.
            val apiService by lazy { QuickNoteApiService.create(application) }

            if (!securePrefs.isLoggedIn()) {
                return
            }

            val deviceId = quotaManager.getOrCreateDeviceId() ?: return

            apiService.updateUserAndDeviceTimestamp(deviceId)
        } catch (e: Exception) {
            // 更新失败不影响核心功能
        }
    }
}
