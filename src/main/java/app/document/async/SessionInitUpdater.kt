/*
 * Applies a session-init response to the report screen: it cancels the running analysis, stores
 * the session info, and then enables or disables the question input and send button.
 */
package app.document.async

import com.seltalix.app.data.model.QaSessionInitResponse
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

class SessionInitUpdater(val activity: DocumentAnalysisReportActivity, val response: QaSessionInitResponse, val silent: Boolean) {
    fun run() {
        with(activity) {
            cancelAnalysis()
            DocumentAnalysisReportActivity.updateSessionInfo(this, response)
            // When silent is false, a live session resets the chat to a single assistant greeting
            // and an expired one clears it; silent leaves the messages untouched.
            if (!response.expired) {
                binding.questionInput.isEnabled = true
                binding.sendButton.isEnabled = true
                if (!silent) chatAdapter.replaceMessages(listOf(QaMessageItem(role = "assistant", content = "我已经分析完这份文档，有什么问题可以问我。", timestamp = System.currentTimeMillis())))
            } else {
                binding.questionInput.isEnabled = false
                binding.sendButton.isEnabled = false
                if (!silent) chatAdapter.replaceMessages(emptyList())
            }
        }
    }
}
