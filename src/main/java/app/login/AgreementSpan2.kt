/*
 * Makes clickable agreement links for login text. Clicking shows a short toast chosen by kind.
 * Drawing paints the link in the primary blue colour with no underline.
 */
package app.login

import android.app.Activity
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.seltalix.app.R

internal class AgreementSpan2(private val activity: Activity, private val kind: Int) : ClickableSpan() {
    override fun onClick(widget: View) {
        // Kind 0 and kind 1 each pick their own toast. Any other value, including negative ones,
        // falls through to the else toast.
        when (kind) {
            0 -> {
                Toast.makeText(activity, "隐私政策", Toast.LENGTH_SHORT).show()
            }
            1 -> {
                Toast.makeText(activity, "用户协议", Toast.LENGTH_SHORT).show()
            }
            else -> {
                Toast.makeText(activity, "一键登录协议", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        when (kind) {
            0 -> {
                // super runs first so the default link styling is applied before the colour and
                // underline are overridden. All three kinds end up drawn the same way.
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(activity, R.color.primary_blue)
                ds.isUnderlineText = false
            }
            1 -> {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(activity, R.color.primary_blue)
                ds.isUnderlineText = false
            }
            else -> {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(activity, R.color.primary_blue)
                ds.isUnderlineText = false
            }
        }
    }
}
