/*
 * Builds a QA history entity from values captured at construction and writes it through the
 * activity's DAO.
 */
package app.document.async

import com.seltalix.app.data.local.entity.QaHistoryItemEntity
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

/** Inserts a new QA history record via insertOrUpdate. */
class InsertQaHistoryTask(
    private val noteId: String,
    private val question: String,
    private val answer: String,
    private val timestamp: Long,
    private val activity: DocumentAnalysisReportActivity
) {
    fun run(): Long {
        // createdAt takes the caller-supplied timestamp, so the record's time is the one given
        // when the task was created, not when it runs.
        val entity = QaHistoryItemEntity(
            noteId = noteId,
            question = question,
            answer = answer,
            createdAt = timestamp
        )
        // Returns the Long result of insertOrUpdate unchanged.
        return activity.qaHistoryDao.value.insertOrUpdate(entity)
    }
}
