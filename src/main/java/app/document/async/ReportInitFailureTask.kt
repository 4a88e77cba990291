/*
 * Puts the report screen's Q&A into a failed state: it cancels the analysis, disables the question
 * input and send button, and shows a toast. When showError is false, it also hands the chat
 * adapter a one-item list holding an assistant notice.
 */
package app.document.async

import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

/**
 * 问答初始化失败：禁用输入并提示；showError=false 时追加一条助手提示消息
 */
internal class ReportInitFailureTask(
    private val activity: DocumentAnalysisReportActivity,
    private val showError: Boolean
) {
    fun run() {
        activity.cancelAnalysis()
        if (!showError) {
            activity.chatAdapter.replaceMessages(
                listOf(QaMessageItem("assistant", "当前问答服务异常，请稍后重试", System.currentTimeMillis()))
            )
        }
        activity.binding.questionInput.isEnabled = false
        activity.binding.sendButton.isEnabled = false
        activity.showToast("问答初始化失败，请稍后重试")
    }
}
