/*
 * Opens a URL in WebViewActivity, titling the page by whether the URL contains "privacy".
 */
package app.consent.dialog

import android.content.Context
import android.content.Intent
import com.seltalix.app.ui.MainActivity
import com.seltalix.app.ui.web.WebViewActivity

class AgreementNavigator(context: MainActivity) {

    val context: Context = context

    fun openPage(url: String) {
        // Failures while starting the activity are caught and dropped, so a failed open does
        // nothing.
        runCatching {
                val intent = Intent(context, WebViewActivity::class.java).apply {
                    putExtra("url", url)
                    putExtra("title", if (url.contains("privacy")) "隐私协议" else "用户协议")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
    }
}
