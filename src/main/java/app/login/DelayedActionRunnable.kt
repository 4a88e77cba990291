/*
 * Runs one deferred login-screen step chosen by action: 0 clicks the login button if it exists, 1
 * and 2 open code login, and any other value hides the loading overlay.
 */
package app.login

import android.view.View
import com.seltalix.app.ui.auth.LoginActivity

class DelayedActionRunnable(private val activity: LoginActivity, private val action: Int) : Runnable {

    override fun run() {
        if (action == 0) {
            // 模拟点击登录按钮
            activity.loginButton?.performClick()
        } else if (action == 1) {
            // 跳转到验证码登录页面
            activity.navigateToCodeLogin()
        } else if (action == 2) {
            // 跳转到验证码登录页面
            activity.navigateToCodeLogin()
        } else {
            // 隐藏加载视图
            activity.binding.loadingOverlay.visibility = View.GONE
        }
    }
}
