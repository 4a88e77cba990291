/*
 * Resumes a login that was held back until the agreement was accepted. It uses the token and
 * access code that QuickLoginTokenCallback stashed on the activity.
 */
package app.login

import app.auth.log_d
import app.auth.log_e
import android.view.View
import android.widget.Toast
import com.seltalix.app.ui.auth.LoginActivity

/**
 * 内部方法：使用已保存的 token、accessCode 和 phoneNumber 继续登录
 */
internal suspend fun runPhoneLogin(activity: LoginActivity, phoneNumber: String) {
    val phone = activity.phoneAuthService.quickLoginClass ?: phoneNumber
    log_d("LoginActivity", "调用登录接口: phoneNumber=${phone.take(3)}****")
    
    // 使用保存的 token、accessCode 和 phoneNumber 继续登录
    if (activity.pendingLoginToken != null && activity.pendingWeChatCode != null) {
        activity.viewModel.submitLogin(activity.pendingLoginToken!!, activity.pendingWeChatCode!!, phone)
    } else {
        log_e("LoginActivity", "保存的token或accessCode为空，无法继续登录")
        activity.binding.loadingOverlay.visibility = View.GONE
        Toast.makeText(activity, "登录失败，请重试", Toast.LENGTH_SHORT).show()
    }
}
