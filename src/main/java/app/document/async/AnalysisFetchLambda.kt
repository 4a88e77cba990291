/*
 * Fetches the analysis detail for one note and applies it to the progress screen, or restarts the
 * analysis when nothing comes back.
 */
package app.document.async

import com.seltalix.app.ui.document.DocumentAnalysisProgressActivity

class AnalysisFetchLambda(
    private val activity: DocumentAnalysisProgressActivity,
    private val noteId: String
) {
    suspend fun invoke() {
        val resp = activity.fetchAnalysisDetail(noteId)
        if (resp != null) {
            activity.applyAnalysisResponse(resp, true)
        } else {
            activity.restartAnalysis()
        }
    }
}
