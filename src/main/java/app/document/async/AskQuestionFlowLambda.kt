/*
 * Asks the server a question about a note and shows the answer on the report screen, sending up to
 * five recent stored question-answer pairs from recentQa as history. Reading history and sending
 * the request both run on the IO dispatcher, and only the report refresh switches to the main
 * thread. Each failure goes to the activity's system error handler: an empty answer, an
 * unsuccessful body, an HTTP error or a thrown exception.
 */
package app.document.async

import android.util.Log
import com.seltalix.app.data.local.entity.QaHistoryItemEntity
import com.seltalix.app.data.model.AskQuestionRequest
import com.seltalix.app.data.model.QaHistoryPair
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AskQuestionFlowLambda(
    private val activity: DocumentAnalysisReportActivity,
    private val question: String,
    private val noteId: String
) {
    suspend fun invoke() {
        try {
            val recent: List<QaHistoryItemEntity> =
                withContext(Dispatchers.IO) { activity.recentQa(noteId, 5) }
            var history: List<QaHistoryPair> = recent.map { QaHistoryPair(it.question, it.answer) }
            val request = AskQuestionRequest(question, history)
            val response = withContext(Dispatchers.IO) {
                activity.apiService.askQuestion(noteId, request)
            }
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.isSuccess) {
                    val answer = body.data?.answer
                    // A null or whitespace-only answer counts as empty and is reported as an error
                    // rather than shown.
                    if (!answer.isNullOrBlank()) {
                        activity.loadJob?.cancel()
                        activity.loadJob = null
                        withContext(Dispatchers.Main) { activity.refreshReport(question, answer) }
                    } else {
                        DocumentAnalysisReportActivity.handleSystemError(activity, "回答为空")
                    }
                } else {
                    // A null body, or a body without a message, falls back to a fixed message.
                    val msg = body?.message ?: "响应格式错误"
                    DocumentAnalysisReportActivity.handleSystemError(activity, msg)
                }
            } else {
                DocumentAnalysisReportActivity.handleSystemError(activity, "请求失败：${response.message()}")
            }
        } catch (e: Exception) {
            Log.e("DocumentAnalysisReport", "提问失败", e)
            DocumentAnalysisReportActivity.handleSystemError(activity, "系统错误：${e.message}")
        } finally {
            // Input is re-enabled whatever the outcome
            activity.binding.sendButton.isEnabled = true
            activity.binding.questionInput.isEnabled = true
        }
    }
}
