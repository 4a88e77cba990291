/*
 * Drives the send-code button during a verification-code countdown. Each call receives the
 * remaining seconds and shows them on a disabled button; at zero or below it restores the enabled
 * prompt. countRef keeps the previous call's value, so the first positive tick after a zero (or a
 * fresh ref) also focuses the code field and requests the soft keyboard.
 */
package app.login

import android.content.Context
import com.seltalix.app.R
import com.seltalix.app.ui.auth.CodeLoginActivity
import kotlin.jvm.internal.Ref
import androidx.core.content.ContextCompat

class CountdownTextUpdater(
    private val countRef: Ref.IntRef,
    private val activity: CodeLoginActivity
) : (Int) -> Unit {

    override fun invoke(seconds: Int) {
        if (seconds > 0) {
            // 倒计时刚开始时，让输入框获得焦点并弹出软键盘
            if (countRef.element == 0 && seconds > 0) {
                activity.binding.etCode.requestFocus()
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
                imm.showSoftInput(activity.binding.etCode, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)
            }
            
            activity.binding.btnSendCode.text = "${seconds}秒后重试"
            activity.binding.btnSendCode.isEnabled = false
            // Both branches set the same tint, text color and zero stroke, so only the text and
            // enabled state differ between running and finished.
            activity.binding.btnSendCode.backgroundTintList = ContextCompat.getColorStateList(activity, R.color.primary_blue)
            activity.binding.btnSendCode.setTextColor(ContextCompat.getColor(activity, R.color.white))
            activity.binding.btnSendCode.strokeWidth = 0
        } else {
            activity.binding.btnSendCode.text = "获取验证码"
            activity.binding.btnSendCode.isEnabled = true
            activity.binding.btnSendCode.backgroundTintList = ContextCompat.getColorStateList(activity, R.color.primary_blue)
            activity.binding.btnSendCode.setTextColor(ContextCompat.getColor(activity, R.color.white))
            activity.binding.btnSendCode.strokeWidth = 0
        }
        // Stored after the UI update so the next call compares against this one; a negative input
        // is stored as is, so a following positive call does not count as a fresh start.
        countRef.element = seconds
    }
}
