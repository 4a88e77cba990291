/*
 * Returns how many question-answer history entries the activity's DAO counts for the given note
 * id.
 */
package app.document.async

import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

/**
 * 查询问答次数异步任务
 */
class QaCountTask(
    private val activity: DocumentAnalysisReportActivity,
    private val noteId: String
) {

    suspend fun run(): Int {
        return activity.qaHistoryDao.value.countByNoteId(noteId)
    }
}
