/*
 * Validates a link off the main thread, then either opens it or lets the user retry. While the
 * check runs, the submit button is disabled and shows a progress label. A valid link dismisses the
 * dialog and opens the document. An invalid result or an exception restores the button, so the
 * dialog stays usable.
 */
package app.document.async

import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 验证链接异步任务
 */
class LinkValidationTask(
    private val activity: DocumentAnalysisActivityNew,
    private val linkUrl: String,
    private val dialog: AlertDialog,
    private val submitButton: com.google.android.material.button.MaterialButton
) {

    suspend fun run() {
        submitButton.isEnabled = false
        submitButton.text = "验证中..."

        try {
            val isValid = withContext(Dispatchers.IO) {
                activity.validateLink(linkUrl)
            }

            if (isValid) {
                dialog.dismiss()
                activity.openDocument(linkUrl)
            } else {
                submitButton.isEnabled = true
                submitButton.text = "提交"
            }

        } catch (e: Exception) {
            // Errors are logged and shown in a toast, and the dialog stays open.
            android.util.Log.e("DocumentAnalysis", "链接验证失败", e)
            Toast.makeText(activity, "链接验证失败: ${e.message}", Toast.LENGTH_SHORT).show()
            submitButton.isEnabled = true
            submitButton.text = "提交"
        }
    }
}
