/*
 * Makes a stretch of styled text open a policy page inside the app's web view, choosing by mode
 * between the privacy policy (mode 0) and the user agreement (any other mode). onClick starts
 * WebViewActivity with the stored url and a fixed title, and updateDrawState paints the link text.
 */
package app.login

import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.Toast
import com.seltalix.app.R
import com.seltalix.app.ui.auth.LoginActivity
import com.seltalix.app.ui.web.WebViewActivity
import androidx.core.content.ContextCompat

/**
 * Clickable agreement link on [LoginActivity]: mode 0 opens the privacy policy,
 * other modes the user agreement, each in [WebViewActivity].
 */
class AgreementSpan(
    private val mode: Int,
    private val activity: LoginActivity,
    private val url: String,
) : ClickableSpan() {

    /**
     * Each tap builds a new explicit Intent for WebViewActivity with the stored url and a title
     * chosen by mode, then starts it from the stored activity.
     */
    override fun onClick(view: View) {
        when (mode) {
            // Only mode 0 gets the privacy policy title; every other value, such as 1, falls to
            // the user agreement branch.
            0 -> {
                try {
                    val intent = Intent(activity, WebViewActivity::class.java)
                    intent.putExtra("url", url)
                    intent.putExtra("title", "隐私政策")
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    // If starting the page throws, the error is logged and shown as a short toast,
                    // so it does not leave the click handler.
                    Log.e("QuickNote", "[LoginActivity] 打开隐私政策页面失败", e)
                    Toast.makeText(activity, "打开隐私政策页面失败", Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                try {
                    val intent = Intent(activity, WebViewActivity::class.java)
                    intent.putExtra("url", url)
                    intent.putExtra("title", "用户协议")
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    Log.e("QuickNote", "[LoginActivity] 打开用户协议页面失败", e)
                    Toast.makeText(activity, "打开用户协议页面失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * The link keeps the default paint from super, then gets the primary_blue colour and no
     * underline; both modes draw the same way.
     */
    override fun updateDrawState(paint: TextPaint) {
        // 链接使用主题蓝色，无下划线
        when (mode) {
            0 -> {
                super.updateDrawState(paint)
                paint.color = ContextCompat.getColor(activity, R.color.primary_blue)
                paint.isUnderlineText = false
            }
            else -> {
                super.updateDrawState(paint)
                paint.color = ContextCompat.getColor(activity, R.color.primary_blue)
                paint.isUnderlineText = false
            }
        }
    }
}
