/*
 * Forwards a one-key login result to the view model. The stored number is preferred over the one
 * passed in.
 */
package app.login

import app.auth.log_d
import com.seltalix.app.ui.auth.LoginActivity

/**
 * 执行一键登录
 */
internal suspend fun runOneKeyLogin(activity: LoginActivity, phoneNumber: String, token: String, accessCode: String) {
    // 优先使用已保存的手机号，为空时使用 phoneNumber
    val phone = activity.phoneAuthService.quickLoginClass ?: phoneNumber
    // Only the first three digits are logged. For example, 13800001111 is logged as 138****.
    log_d("LoginActivity", "调用登录接口: phoneNumber=${phone.take(3)}****")
    activity.viewModel.submitLogin(token, accessCode, phone)
}
