/*
 * Asks the server to clear the quota keyed by the current user id, passed as deviceId. Only a 2xx
 * response clears user_id, sets is_logged_in false and resets local usage. Other responses and
 * exceptions return false and leave local state unchanged.
 */
package app.quota

import android.util.Log
import retrofit2.Response

// 退出登录时清空服务端设备配额，成功后重置本地登录状态与用量计数
suspend fun QuotaManager.clearQuotaOnLogout(): Boolean {
    try {
        val uid = currentUserId()
        val response = apiService.clearDeviceQuota(deviceId = uid)
        return if (response.isSuccessful) {
            prefs.edit()
                .putString("user_id", null)
                .putBoolean("is_logged_in", false)
                .apply()
            resetLocalUsage()
            true
        } else {
            false
        }
    } catch (e: Exception) {
        Log.e("QuotaManagerV2", "退出登录时配额清空失败", e)
        return false
    }
}
