/*
 * Clickable text span: mode 0 runs the dialog's user-agreement callback, any other mode its
 * privacy callback, and a null callback does nothing.
 */
package app.consent.dialog

/**
 * 自定义 ClickableSpan（用于用户协议/隐私协议点击）
 */
class AgreementLinkSpan(
    private val dialog: PermissionRequestDialog,
    private val mode: Int
) : android.text.style.ClickableSpan() {

    override fun onClick(widget: android.view.View) {
        when (mode) {
            0 -> dialog.onUserAgreementClick?.invoke()  // 用户协议
            else -> dialog.onPrivacyClick?.invoke()      // 隐私协议
        }
    }
}
