/*
 * Refreshes the signed-in user's membership from the server and stores it in UserInfoCache. It
 * resolves SecurePreferences (index 8) and QuickNoteApiService (index 9) lazily and calls
 * getCurrentUserInfo only when logged in. It saves the membership only for a successful HTTP
 * response whose body reports success and carries data. Any exception ends the sync silently.
 */
package app.devicereport

import app.quota.SecurePreferences
import app.quota.UserInfoCache
import com.seltalix.app.SeltaLixApplication
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.model.SubscriptionType

class UserInfoSyncer(
    private val application: SeltaLixApplication,
) {
    suspend fun syncUserInfo() {
        val app = application
        try {
            val mode = LazyThreadSafetyMode.SYNCHRONIZED
            // The API service lazy is evaluated only inside the logged-in branch, so logged-out
            // runs never resolve it.
            val authStoreLazy = lazy(mode, ServiceResolver(app, 8)) as Lazy<SecurePreferences>
            val apiServiceLazy = lazy(mode, ServiceResolver(app, 9)) as Lazy<QuickNoteApiService>
            val accountManager = UserInfoCache.getInstance(app)
            val authStore = authStoreLazy.value

            val loggedIn = authStore.isLoggedIn()
            if (loggedIn) {
                val apiService = apiServiceLazy.value
                val result = apiService.getCurrentUserInfo()
                if (result.isSuccessful) {
                    val body = result.body()
                    if (body != null && body.isSuccess) {
                        val userInfo = result.body()?.data
                        if (userInfo != null) {
                            // A memberType string that matches no SubscriptionType constant falls
                            // back to FREE instead of aborting the save.
                            val memberType = try {
                                SubscriptionType.valueOf(userInfo.memberType)
                            } catch (_: IllegalArgumentException) {
                                userInfo.memberType
                                SubscriptionType.FREE
                            }
                            accountManager.saveMembership(memberType, userInfo.memberExpireTime)
                            memberType.name
                            userInfo.memberExpireTime.toString()
                        }
                        return
                    }
                }
                result.code()
                result.body()?.message
            }
        } catch (_: Exception) {
        }
    }
}
