/*
 * Submits the OAuth one-key token and access code. It uses the stored phone number, or an empty
 * string when none is stored.
 */
package app.login

import com.seltalix.app.ui.auth.OauthActivity

internal suspend fun runOauthTokenLogin(activity: OauthActivity, token: String, accessCode: String) {
    val phoneNumber = activity.phoneAuthService.quickLoginClass
    activity.viewModel.submitLogin(token, accessCode, phoneNumber ?: "")
}
