/*
 * Puts the report screen into a failed question-answer state: analysis is cancelled, the chat
 * shows one assistant error message, and input is disabled.
 */
package app.document.async

import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

class InitFailureAction(val activity: DocumentAnalysisReportActivity) {
    fun run() {
        activity.cancelAnalysis()
        // Replaces every existing message rather than appending one.
        activity.chatAdapter.replaceMessages(listOf(QaMessageItem("assistant", "当前问答服务异常，请稍后重试", System.currentTimeMillis())))
        // Disabling both the input and the button stops any further questions until something
        // re-enables them.
        activity.binding.questionInput.isEnabled = false
        activity.binding.sendButton.isEnabled = false
        DocumentAnalysisReportActivity.showToast(activity, "问答初始化失败，请稍后重试")
    }
}
