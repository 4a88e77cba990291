/*
 * Listens for the phone-number pre-fetch. On success it stores the number and requests a one-pass
 * token through QuickLoginTokenCallback with kind 0. On failure it closes the quick-login UI and
 * either finishes or falls back to code login.
 */
package app.login

import app.auth.log_d
import app.auth.log_e
import android.view.View
import android.widget.Toast
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener
import com.seltalix.app.ui.auth.LoginActivity

internal class PreMobileNumberCallback(
    private val activity: LoginActivity
) : QuickLoginPreMobileListener {
    override fun onGetMobileNumberError(YDToken: String, msg: String) {
        log_e("LoginActivity", "预取号失败: msg=$msg")
        activity.quickLogin?.quitActivity()
        activity.binding.loadingOverlay.visibility = View.GONE
        Toast.makeText(activity, "一键登录失败，请用其他方式登录", Toast.LENGTH_SHORT).show()
        // If back was already pressed, the activity closes instead of opening code login.
        if (activity.backPressed) {
            activity.finish()
        } else {
            activity.navigateToCodeLogin()
        }
    }

    override fun onGetMobileNumberSuccess(YDToken: String, mobileNumber: String) {
        log_d("LoginActivity", "预取号成功: ${mobileNumber.take(3)}****")
        // runOneKeyLogin and runPhoneLogin later read this stored number ahead of the one passed
        // to them.
        activity.phoneAuthService.quickLoginClass = mobileNumber
        log_d("PhoneAuthService", "保存手机号: ${mobileNumber.take(3)}****")
        activity.quickLogin?.onePass(QuickLoginTokenCallback(activity, mobileNumber, 0))
        // Runs 200 ms after onePass is requested, on the root view's handler.
        activity.binding.root.postDelayed(DelayedActionRunnable(activity, 3), 200)
    }
}
