/*
 * Opens an in-app web page for a legal document when a login-screen view is clicked. It passes the
 * given url and a title chosen by linkType to WebViewActivity. Failures to start the activity are
 * logged and shown in a short toast rather than thrown.
 */
package app.login

import android.content.Intent
import android.util.Log
import android.view.View
import com.seltalix.app.ui.auth.LoginActivity
import com.seltalix.app.ui.web.WebViewActivity

class AgreementClickListener(private val linkType: Int, private val activity: LoginActivity, private val url: String) : View.OnClickListener {
    override fun onClick(v: View) {
        // linkType 0 selects the privacy policy title; every other value, including negatives,
        // falls to the user agreement branch.
        if (linkType == 0) {
            // 点击隐私政策链接
            try {
                val intent = Intent(activity, WebViewActivity::class.java)
                // The url is passed unchanged, with no check for emptiness or scheme.
                intent.putExtra("url", url)
                intent.putExtra("title", "隐私政策")
                activity.startActivity(intent)
            } catch (e: Exception) {
                Log.e("QuickNote", "[LoginActivity] 打开隐私政策页面失败", e)
                // The toast shows the exception message, which renders as the text null when the
                // exception has no message.
                android.widget.Toast.makeText(activity, "打开隐私政策页面失败: ${e.message}", android.widget.Toast.LENGTH_SHORT).show()
            }
        } else {
            // 点击用户协议链接
            try {
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("url", url)
                intent.putExtra("title", "用户协议")
                activity.startActivity(intent)
            } catch (e: Exception) {
                Log.e("QuickNote", "[LoginActivity] 打开用户协议页面失败", e)
                android.widget.Toast.makeText(activity, "打开用户协议页面失败: ${e.message}", android.widget.Toast.LENGTH_SHORT).show()
            }
        }
    }
}
