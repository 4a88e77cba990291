/*
 * Looks up recent QA history for a note id through the activity's QA history DAO, passing limit
 * through unchanged.
 */
package app.document.async

import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

internal fun DocumentAnalysisReportActivity.recentQa(sid: String, limit: Int) = qaHistoryDao.value.findRecentByNoteId(sid, limit)
