/*
 * Makes a stretch of text on the code-login screen act as a link. A click opens WebViewActivity
 * with the span's url and a title picked from linkType. Drawing restyles the span in the app's
 * primary blue without an underline. Errors while starting the activity are logged and reported in
 * a toast that omits the exception message.
 */
package app.login

import android.content.Intent
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.Toast
import com.seltalix.app.R
import com.seltalix.app.ui.auth.CodeLoginActivity
import com.seltalix.app.ui.web.WebViewActivity
import androidx.core.content.ContextCompat

class AgreementLinkSpan(
    private val activity: CodeLoginActivity,
    private val url: String,
    private val linkType: Int
) : ClickableSpan() {
    override fun onClick(widget: View) {
        // Types 0 and 2 both map to the privacy policy; any other value, such as 1 or 3, opens the
        // user agreement page.
        if (linkType == 0 || linkType == 2) {
            // 隐私政策
            try {
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("url", url)
                intent.putExtra("title", "隐私政策")
                activity.startActivity(intent)
            } catch (e: Exception) {
                Log.e("QuickNote", "[CodeLoginActivity] 打开隐私政策页面失败", e)
                Toast.makeText(activity, "打开隐私政策页面失败", Toast.LENGTH_SHORT).show()
            }
        } else {
            // 用户协议
            try {
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("url", url)
                intent.putExtra("title", "用户协议")
                activity.startActivity(intent)
            } catch (e: Exception) {
                Log.e("QuickNote", "[CodeLoginActivity] 打开用户协议页面失败", e)
                Toast.makeText(activity, "打开用户协议页面失败", Toast.LENGTH_SHORT).show()
            }
        }
    }
    
    /**
     * super applies the default link styling first, then color and underline are overridden;
     * without these two lines the span would show the paint's link color and an underline.
     */
    override fun updateDrawState(ds: android.text.TextPaint) {
        super.updateDrawState(ds)
        ds.color = ContextCompat.getColor(activity, R.color.primary_blue)
        ds.isUnderlineText = false
    }
}
