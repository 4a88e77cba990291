/*
 * Exposes two methods to JavaScript in a WebView: one reads the stored access token, the other
 * passes an order number to the activity's UI thread.
 */
package app.payment2

import android.webkit.JavascriptInterface
import androidx.appcompat.app.q0_2
import com.seltalix.app.ui.payment.PaymentActivity

class PaymentJsBridge(private val activity: PaymentActivity) {

    @JavascriptInterface
    fun getToken(): String {
        val prefs = activity.userSession.prefs
        val token = prefs.getString("access_token", null)

        // Falls back to an empty string so JavaScript never receives null when no token is saved.
        return token ?: ""
    }

    @JavascriptInterface
    fun showPaymentConfirmDialog(orderNo: String) {
        // JavascriptInterface methods run on a WebView background thread, so the work is posted to
        // the UI thread.
        activity.runOnUiThread(
            q0_2(
                11,
                activity,
                orderNo
            )
        ) // 显示确认对话框
    }
}
