/*
 * Runnable that shuts down the report's Q&A after its service failed to start. It cancels the
 * running analysis, disables the question input and the send button, and shows a toast.
 */
package app.document.async

import android.widget.ImageButton
import com.google.android.material.textfield.TextInputEditText
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

/**
 * Disables the Q&A input after the Q&A service failed to initialize.
 */
class ReportInitFailureTask2(
    private val activity: DocumentAnalysisReportActivity,
    private val showRetry: Boolean
) : Runnable {
    override fun run() {
        activity.cancelAnalysis()
        // When no retry is offered, the chat history is replaced by a single assistant message
        // stamped with the current time.
        if (!showRetry) {
            val failMessage = QaMessageItem(
                "assistant",
                "当前问答服务异常，请稍后重试",
                System.currentTimeMillis()
            )
            activity.chatAdapter.replaceMessages(listOf(failMessage))
        }
        (activity.binding.questionInput as TextInputEditText).isEnabled = false
        (activity.binding.sendButton as ImageButton).isEnabled = false
        DocumentAnalysisReportActivity.showToast(activity, "问答初始化失败，请稍后重试")
    }
}
