/*
 * Handles the result of pre-fetching the phone number for one-pass login. Success starts token
 * retrieval with QuickLoginTokenCallback. Failure logs the error, shows a short toast, closes the
 * login page when a QuickLogin exists, and finishes the activity.
 */
package app.login

import android.util.Log
import android.widget.Toast
import com.netease.nis.quicklogin.QuickLogin
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener
import com.seltalix.app.ui.auth.OauthActivity

/**
 * 一键登录预取号监听器
 */
class QuickLoginMobileListener(
    private val quickLogin: QuickLogin?,
    private val oauthActivity: OauthActivity
) : QuickLoginPreMobileListener {
    
    override fun onGetMobileNumberError(YDToken: String, msg: String) {
        Log.e("QuickNote", "[OauthActivity] 预取号失败: msg=$msg")

        Toast.makeText(oauthActivity, "一键登录拉取失败", Toast.LENGTH_SHORT).show()

        if (quickLogin != null) {
            quickLogin!!.quitActivity()
        }
        // Runs whether or not quickLogin is null.
        oauthActivity.finish()
    }

    override fun onGetMobileNumberSuccess(YDToken: String, mobileNumber: String) {
        // 调用一键登录获取token
        quickLogin!!.onePass(QuickLoginTokenCallback(oauthActivity, quickLogin, 1))
    }
}
