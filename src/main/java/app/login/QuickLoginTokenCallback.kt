/*
 * Handles the result of a one-key token request for two screens. Kind 0 means the login screen and
 * anything else means the OAuth screen. On cancel, both screens close. On error, the login screen
 * falls back to code login unless back was pressed, and the OAuth screen closes. On success, the
 * login screen submits at once only when pendingProcess is set; otherwise it stashes the token and
 * waits for the agreement dialog. Submissions run in the activity's lifecycleScope.
 */
package app.login

import app.auth.log_d
import app.auth.log_e
import android.app.Activity
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.netease.nis.quicklogin.QuickLogin
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener
import com.seltalix.app.ui.auth.LoginActivity
import com.seltalix.app.ui.auth.OauthActivity
import kotlinx.coroutines.launch

// kind 为 0 时 target 是 LoginActivity、extra 是手机号；否则 target 是 OauthActivity、extra 是 QuickLogin
internal class QuickLoginTokenCallback(
    private val target: Activity,
    private val extra: Any,
    private val kind: Int,
) : QuickLoginTokenListener {
    override fun onCancelGetToken() {
        when (kind) {
            0 -> {
                // This cast throws unless kind 0 is paired with a LoginActivity target, so kind
                // and target must match.
                val activity = target as LoginActivity
                log_d("LoginActivity", "用户取消一键登录")
                activity.quickLogin?.quitActivity()
                activity.binding.loadingOverlay.visibility = View.GONE
                activity.finish()
            }
            else -> {
                val activity = target as OauthActivity
                log_d("OauthActivity", "用户取消一键登录")
                activity.finish()
            }
        }
    }

    override fun onGetTokenError(token: String, code: Int, msg: String) {
        when (kind) {
            0 -> {
                val activity = target as LoginActivity
                log_e("LoginActivity", "一键登录失败: code=$code, msg=$msg")
                activity.quickLogin?.quitActivity()
                activity.binding.loadingOverlay.visibility = View.GONE
                Toast.makeText(activity, "一键登录失败，请用其他方式登录", Toast.LENGTH_SHORT).show()
                if (activity.backPressed) {
                    activity.finish()
                } else {
                    activity.navigateToCodeLogin()
                }
            }
            else -> {
                val activity = target as OauthActivity
                log_e("OauthActivity", "一键登录失败: code=$code, msg=$msg")
                Toast.makeText(activity, "一键登录获取token失败", Toast.LENGTH_SHORT).show()
                // For a non-zero kind, extra must be a QuickLogin. Its screen is closed through
                // that instance, not through the activity.
                val quickLogin = extra as QuickLogin
                quickLogin.quitActivity()
                activity.finish()
            }
        }
    }

    override fun onGetTokenSuccess(token: String, accessCode: String) {
        when (kind) {
            0 -> {
                val activity = target as LoginActivity
                val phoneNumber = extra as String
                log_d("LoginActivity", "一键登录成功: token=***, accessCode=***")
                // A false pendingProcess means the agreement is not yet accepted. The token and
                // access code are stored on the activity, and runPhoneLogin reads them once the
                // dialog's continue action fires.
                if (!activity.pendingProcess) {
                    log_d("LoginActivity", "协议未勾选，显示对话框，等待用户点击继续")
                    activity.pendingLoginToken = token
                    activity.pendingWeChatCode = accessCode
                    activity.quickLogin?.quitActivity()
                    activity.showAgreementPromptDialog {
                        // lifecycleScope ties the coroutine to the activity, so it is cancelled if
                        // the activity is destroyed first.
                        activity.lifecycleScope.launch {
                            runPhoneLogin(activity, phoneNumber)
                        }
                    }
                } else {
                    log_d("LoginActivity", "协议已勾选，直接调用登录接口")
                    activity.quickLogin?.quitActivity()
                    // The overlay is shown before the launch. Neither runOneKeyLogin nor
                    // runPhoneLogin's success path hides it.
                    activity.binding.loadingOverlay.visibility = View.VISIBLE
                    activity.lifecycleScope.launch {
                        runOneKeyLogin(activity, phoneNumber, token, accessCode)
                    }
                }
            }
            else -> {
                val activity = target as OauthActivity
                log_d("OauthActivity", "一键登录成功: token=***, accessCode=***")
                // This path shows no overlay and makes no agreement check. runOauthTokenLogin
                // takes the phone number from the stored value.
                activity.lifecycleScope.launch {
                    runOauthTokenLogin(activity, token, accessCode)
                }
            }
        }
    }
}
