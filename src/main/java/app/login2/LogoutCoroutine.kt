/*
 * Logs the user out, first reporting any recorded abnormal usage to the server. It returns false
 * only when that report fails, and in that case no local data has been cleared yet. Otherwise it
 * wipes the login state, quota, local database, preferences, user cache, view-model state and
 * session. If any wipe step throws, a fallback repeats most of the clearing and returns true even
 * if that also fails. Callers such as loginWithYidunCoroutine use the result to decide whether to
 * continue.
 */
package app.login2

import android.app.Application
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.quota.UserInfoCache
import app.quota.clearQuotaOnLogout

internal suspend fun LoginViewModel.logoutCoroutine(): Boolean {
    return try {
        val abnormalVoiceUsed = database.prefs.getLong("abnormal_voice_used", 0L)
        val abnormalDocumentUsed = database.prefs.getInt("abnormal_document_used", 0)

        // The server is contacted only when at least one counter is positive; if both are zero,
        // the code goes straight to local clearing.
        if (abnormalVoiceUsed > 0 || abnormalDocumentUsed > 0) {
            try {
                // Each counter is sent only when positive, otherwise as null; voice seconds are
                // narrowed from Long with toInt().
                authRepository.logout(
                    voiceSeconds = if (abnormalVoiceUsed > 0) abnormalVoiceUsed.toInt() else null,
                    documentCount = if (abnormalDocumentUsed > 0) abnormalDocumentUsed else null
                )
                // Counters are reset only after the server call returns, so a failed call leaves
                // them in place.
                database.resetNormalAndAbnormalUsage()
            } catch (e: Exception) {
                Log.e("LoginViewModel", "异常配额同步失败", e)
                errorMessage.value = "系统异常，请稍后重试"
                // This early return happens before any local clearing, so the existing session
                // stays intact.
                return false
            }
        }

        database.logout()
        // Only the quota clearing is moved to the IO dispatcher; the other steps run in the
        // caller's context.
        withContext(Dispatchers.IO) {
            database.clearQuotaOnLogout()
        }
        clearLocalDatabase()
        clearSharedPreferences()
        try {
            // A failure here is only logged and does not stop the remaining steps.
            UserInfoCache.getInstance(getApplication<Application>()).prefs.edit().clear().apply()
        } catch (e: Exception) {
            Log.e("LoginViewModel", "清除用户信息缓存失败", e)
        }
        clearViewModelState()
        cacheRepositoryLazy.value.clearSession()

        true
    } catch (e: Exception) {
        Log.e("LoginViewModel", "退出登录流程异常", e)
        try {
            // The fallback repeats the clearing but skips clearQuotaOnLogout.
            database.logout()
            clearLocalDatabase()
            clearSharedPreferences()
            try {
                UserInfoCache.getInstance(getApplication<Application>()).prefs.edit().clear().apply()
            } catch (ex: Exception) {
                Log.e("LoginViewModel", "清除用户信息缓存失败", ex)
            }
            clearViewModelState()
            cacheRepositoryLazy.value.clearSession()
            true
        } catch (ex: Exception) {
            Log.e("LoginViewModel", "强制清除本地数据失败", ex)
            // Returns true even when forced clearing fails, so callers treat the logout as done.
            true
        }
    }
}
