/*
 * Stores a question and answer with the current time when a note id exists, then updates the last
 * assistant chat message and scrolls the history down.
 */
package app.document.async

import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DocumentAnalysisReportActivity.refreshReport(question: String, answer: String) {
        // The local copy lets the null check smart-cast a property that could otherwise change.
        val sid = noteId
        if (sid != null) {
            val timestamp = System.currentTimeMillis()
            // withContext waits for the insert, so the UI updates only run after the write
            // finishes.
            withContext(Dispatchers.IO) {
                InsertQaHistoryTask(sid, question, answer, timestamp, this@refreshReport).run()
            }
        }

        chatAdapter.updateLastAssistantMessage(answer)

        scrollQaHistoryToBottom()
    }
