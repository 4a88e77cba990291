/*
 * Makes a stretch of text clickable: tapping it opens the url in WebViewActivity with a fixed
 * title, or shows a short toast if the url is blank or the launch throws. The span is drawn in the
 * app's primary blue without an underline.
 */
package app.payment

import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.seltalix.app.R
import com.seltalix.app.ui.web.WebViewActivity

class AgreementLinkSpan(private val unit: Int, private val thisRef: Fragment, private val url: String?) : ClickableSpan() {
    override fun onClick(widget: View) {
        // A null, empty or whitespace-only url never starts an activity.
        if (url != null && url.isNotBlank()) {
            try {
                val intent = Intent(thisRef.requireContext(), WebViewActivity::class.java)
                intent.putExtra("url", url)
                intent.putExtra("title", "支付协议")
                thisRef.startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(thisRef.requireContext(), "打开支付协议失败", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(thisRef.requireContext(), "协议地址未配置", Toast.LENGTH_SHORT).show()
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        // Calling super first keeps the default link styling; only the color and underline are
        // then overridden.
        super.updateDrawState(ds)
        ds.color = ContextCompat.getColor(thisRef.requireContext(), R.color.primary_blue)
        ds.isUnderlineText = false
    }
}
