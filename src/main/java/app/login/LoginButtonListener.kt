package app.login

import android.view.View
import com.seltalix.app.ui.auth.LoginActivity

/**
 * action 0 switches to code login. Any other value is treated as the WeChat button.
 */
class LoginButtonListener(private val activity: LoginActivity, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        if (action == 0) {
            // 退出一键登录页面并跳转到验证码登录页面
            activity.quickLogin?.quitActivity()
            activity.navigateToCodeLogin()
        } else {
            // 微信登录按钮
            val pending = activity.pendingProcess
            if (pending) {
                // 已同意协议，直接执行微信登录
                activity.startWeChatLogin()
            } else {
                // 未同意协议，显示协议同意对话框
                // r0_2 kind 4's body (r0_2 stays out of the build: its kinds 0-2 are library-private lazies)
                activity.showAgreementPromptDialog { activity.startWeChatLogin() }
            }
        }
    }
}
