/*
 * Sends one question about a note. It checks membership and the free-question limit, locks input,
 * and appends an optional day header, the question and a thinking placeholder to the chat. It then
 * launches the dots animation and the ask flow as separate lifecycle coroutines.
 */
package app.document.async

import androidx.lifecycle.lifecycleScope
import com.seltalix.app.data.model.SubscriptionType
import app.quota.UserInfoCache
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import java.time.LocalDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 发送问题逻辑
 */
class QuestionSender(
    private val activity: DocumentAnalysisReportActivity,
    private val question: String,
    private val noteId: String
) {

    suspend fun send() {
        val user = UserInfoCache.getInstance(activity).getUser()
        // A member needs a non-FREE subscription and an expiry time after now; a null user or a
        // null expiry counts as free.
        val isMember = user != null && user.subscriptionType != SubscriptionType.FREE &&
                (user.memberExpireTime?.isAfter(LocalDateTime.now()) == true)

        if (!isMember) {
            val existingQaCount = withContext(Dispatchers.IO) { activity.getQaPairCount(noteId) }
            // Free users get one question per note. From the second question on, the dialog
            // decides, and a false answer ends the send with nothing changed.
            if (existingQaCount >= 1) {
                val shouldContinue = withContext(Dispatchers.Main) {
                    activity.showInsufficientVipForNextAsk()
                }
                if (!shouldContinue) return
            }
        }

        // The request uses the activity's note id, not the constructor's; a null id stops here
        // before the UI is touched.
        val currentNoteId = activity.noteId ?: return

        activity.binding.sendButton.isEnabled = false
        activity.binding.questionInput.isEnabled = false

        val now = System.currentTimeMillis()

        // 最后一条非时间标题消息与今天不在同一天时插入时间标题
        val allMessages = (activity.chatAdapter.data as List<QaMessageItem>).toList()
        val lastMessage = allMessages.lastOrNull { it.role != "time_header" }
        val lastMessageDay = lastMessage?.timestamp?.let { DocumentAnalysisReportActivity.formatDayKey(it) }
        val todayDay = DocumentAnalysisReportActivity.formatDayKey(now)
        // For example, a last message from yesterday, or no message at all, gives a header, while
        // a last message earlier today gives none.
        val shouldInsertTimeHeader = lastMessageDay == null || lastMessageDay != todayDay
        val firstLogTime = if (shouldInsertTimeHeader) {
            DocumentAnalysisReportActivity.formatTimeHeader(now)
        } else {
            null
        }

        val messagesToAdd = mutableListOf<QaMessageItem>()
        if (firstLogTime != null) {
            messagesToAdd.add(QaMessageItem("time_header", firstLogTime, now))
        }
        messagesToAdd.add(QaMessageItem("user", question, now))

        messagesToAdd.forEach { activity.chatAdapter.addMessage(it) }
        activity.scrollQaHistoryToBottom()

        activity.binding.questionInput.setText("")

        // This placeholder is the last assistant message, and the animator keeps replacing its
        // text.
        activity.chatAdapter.addMessage(QaMessageItem("assistant", "思考中...", now))
        activity.scrollQaHistoryToBottom()

        // Cancelling the old job keeps only one animator writing to the placeholder.
        activity.loadJob?.cancel()
        activity.loadJob = activity.lifecycleScope.launch {
            ThinkingDotsAnimator(activity).animate(this)
        }

        activity.lifecycleScope.launch {
            AskQuestionFlowLambda(activity, question, currentNoteId).invoke()
        }
    }
}
