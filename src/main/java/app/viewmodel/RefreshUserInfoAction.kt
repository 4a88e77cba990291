/*
 * Refreshes the view model's userInfo from the server, clearing it when the user is not logged in.
 * The server's user data is copied into a UserInfoDTO with defaults for missing fields. A failed
 * or empty response, or any exception, leaves userInfo as it was.
 */
package app.viewmodel

import app.quota.SecurePreferences
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.remote.dto.UserInfoDTO

internal class RefreshUserInfoAction(
    private val viewModel: KnowledgeBaseViewModel
) {
    suspend operator fun invoke() {
        try {
            val securePrefs = viewModel.deferredLazy.value
            val isLoggedIn = securePrefs.isLoggedIn()

            if (!isLoggedIn) {
                // Logged-out users get null without any server call.
                viewModel.userInfo.value = null
                return
            }

            val response = viewModel.apiService.getCurrentUserInfo()
            if (response.isSuccessful && response.body() != null) {
                val apiResponse = response.body()!!
                if (apiResponse.isSuccess && apiResponse.data != null) {
                    val apiUserInfo = apiResponse.data!!
                    // A null phone number or nickname becomes an empty string and a null
                    // memberType becomes FREE. avatarUrl and memberExpireTime pass through as they
                    // are, and the last field is always null.
                    val userInfo = UserInfoDTO(
                        apiUserInfo.id,
                        apiUserInfo.phoneNumber ?: "",
                        apiUserInfo.nickname ?: "",
                        apiUserInfo.avatarUrl,
                        apiUserInfo.memberType ?: "FREE",
                        apiUserInfo.memberExpireTime,
                        null
                    )
                    viewModel.userInfo.value = userInfo
                }
            }
        } catch (e: Exception) {
            // A failed refresh leaves the current user info unchanged
        }
    }
}
