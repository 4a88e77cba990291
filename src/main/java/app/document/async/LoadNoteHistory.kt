/*
 * Loads the note's QA session and the first page of its QA history. It returns false when that
 * page is empty. Otherwise it starts ReportLoadCoroutine2 with the page on the main dispatcher and
 * returns true.
 */
package app.document.async

import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadNoteHistory(
    private val activity: DocumentAnalysisReportActivity,
    private val noteId: String
) {
    suspend operator fun invoke(): Boolean {
        // sessionInfo is assigned before the empty check, so it is updated even when false is
        // returned.
        activity.sessionInfo = activity.qaSessionDao.value.findByNoteId(noteId)
        val history = activity.qaHistoryDao.value.findByNoteIdPaged(noteId, activity.pageSize, 0)
        if (history.isEmpty()) return false

        withContext(Dispatchers.Main) {
            ReportLoadCoroutine2(activity, history).start()
        }
        return true
    }
}
