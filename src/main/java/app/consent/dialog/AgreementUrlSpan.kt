/*
 * Clickable span that opens its URL through AgreementNavigator; both mode branches make the same
 * call, so the mode does not change the result.
 */
package app.consent.dialog

import android.text.style.ClickableSpan
import android.view.View

/**
 * 协议文本点击
 */
class AgreementUrlSpan(
    private val helper: AgreementNavigator,
    private val url: String,
    private val mode: Int
) : ClickableSpan() {

    override fun onClick(widget: View) {
        when (mode) {
            0 -> {  // 用户协议点击
                helper.openPage(url)
            }

            else -> {  // 隐私协议点击
                helper.openPage(url)
            }
        }
    }
}
