/*
 * Fetches the analysis detail for noteId and applies it, passing forceRegenerate through. A null
 * detail shows an error message instead.
 */
package app.document.async

import com.seltalix.app.ui.document.DocumentAnalysisProgressActivity

class FetchAnalysisDetail(
    private val activity: DocumentAnalysisProgressActivity,
    private val noteId: String,
    private val forceRegenerate: Boolean
) {
    suspend operator fun invoke() {
        val detail = activity.fetchAnalysisDetail(noteId)
        if (detail != null) {
            activity.applyAnalysisResponse(detail, forceRegenerate)
        } else {
            activity.showError("获取分析详情失败")
        }
    }
}
