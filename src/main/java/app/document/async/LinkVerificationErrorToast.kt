/*
 * Shows a short toast reporting a failed link verification with the exception's message, or an
 * unknown-error text when the message is null.
 */
package app.document.async

import android.widget.Toast
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew

class LinkVerificationErrorToast(
    private val activity: DocumentAnalysisActivityNew,
    private val autoClickButton: Exception
) {
    fun run() {
        Toast.makeText(
            activity,
            "链接验证失败: " + (autoClickButton.message ?: "未知错误"),
            Toast.LENGTH_SHORT
        ).show()
    }
}
