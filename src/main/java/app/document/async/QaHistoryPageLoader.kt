/*
 * Loads one page of stored Q&A history for a note at offset page × pageSize. For example, page 2
 * with pageSize 20 starts at offset 40.
 */
package app.document.async

import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

/**
 * 分页查询历史Q&A
 */
class QaHistoryPageLoader(
    private val activity: DocumentAnalysisReportActivity,
    private val noteId: String,
    private val page: Int
) {
    fun load() = activity.qaHistoryDao.value.findByNoteIdPaged(noteId, activity.pageSize, page * activity.pageSize)
}
