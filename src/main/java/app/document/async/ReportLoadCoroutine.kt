/*
 * Applies a question-and-answer session response to the report screen. It cancels analysis and
 * updates the session info, then enables or disables the question input and send button. Unless
 * content is true, it also resets the chat list.
 */
package app.document.async

import android.widget.ImageButton
import com.google.android.material.textfield.TextInputEditText
import com.seltalix.app.data.model.QaSessionInitResponse
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import kotlin.jvm.internal.Ref

class ReportLoadCoroutine(
    private val activity: DocumentAnalysisReportActivity,
    private val payload: QaSessionInitResponse,
    private val disableInput: Ref.BooleanRef,
    private val content: Boolean
) {
    fun run() {
        activity.cancelAnalysis()
        DocumentAnalysisReportActivity.updateSessionInfo(activity, payload)
        
        // Input stays off when the caller's flag is set or the session has expired; the chat is
        // then cleared, while in the enabled case it gets one assistant welcome message stamped
        // with the current time.
        if ((disableInput.element || payload.expired)) {
            // 已标记或会话过期，禁用输入
            (activity.binding.questionInput as TextInputEditText).isEnabled = false
            (activity.binding.sendButton as ImageButton).isEnabled = false
            // With content true the existing messages are left as they are.
            if (content) return
            activity.chatAdapter.replaceMessages(emptyList())
             
        } else {
            // 启用输入
            (activity.binding.questionInput as TextInputEditText).isEnabled = true
            (activity.binding.sendButton as ImageButton).isEnabled = true
            if (content) return
            // 添加欢迎消息
            activity.chatAdapter.replaceMessages(listOf(
                QaMessageItem(
                    role = "assistant",
                    content = "我已经分析完这份文档，有什么问题可以问我。",
                    timestamp = System.currentTimeMillis()
                )
            ))
        }
    }
}
