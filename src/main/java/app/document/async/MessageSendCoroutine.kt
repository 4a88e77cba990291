/*
 * Requests the page after the activity's currentPage of question-and-answer history, e.g. page 3
 * when currentPage is 2.
 */
package app.document.async

import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

class MessageSendCoroutine(
    private val eventTime: DocumentAnalysisReportActivity,
    private val event: String
) {
    suspend fun run() {
        val nextPage = eventTime.currentPage + 1
        eventTime.loadQaHistory(event, nextPage)
    }
}
