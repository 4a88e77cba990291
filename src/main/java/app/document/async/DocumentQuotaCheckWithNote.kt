/*
 * Uses the same quota gate as the check without a note, but passes the stored noteId to every path
 * that continues the analysis. If quota is exhausted, the quota dialog is shown with no note
 * involved.
 */
package app.document.async

import android.util.Log
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew

/**
 * 检查剩余配额（带note_id）
 */
class DocumentQuotaCheckWithNote(
    private val activity: DocumentAnalysisActivityNew,
    private val noteId: String
) {
    suspend fun check() {
        try {
            val hasQuota = activity.viewModel.hasRemainingQuota()
            activity.viewModel.fetchRemainingQuota()
            if (hasQuota) {
                DocumentAnalysisActivityNew.proceedAnalysisWithNote(activity, noteId)
            } else {
                DocumentAnalysisActivityNew.showQuotaDialog(activity)
            }
        } catch (e: Exception) {
            // A failed check does not block the user: after logging, analysis still proceeds for
            // this note.
            Log.e("DocumentAnalysis", "[配额检查] 检查配额异常", e)
            DocumentAnalysisActivityNew.proceedAnalysisWithNote(activity, noteId)
        }
    }
}
