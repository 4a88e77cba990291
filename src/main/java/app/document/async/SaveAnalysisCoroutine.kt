package app.document.async

import com.seltalix.app.data.model.DocumentAnalysisResponse
import app.quota.DocumentUtils
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

class SaveAnalysisCoroutine(
    private val activity: DocumentAnalysisReportActivity,
    val documentText: String?,
    val response: DocumentAnalysisResponse
) {
    /**
     * Saves with the application context rather than the activity. documentText may be null.
     */
    suspend fun run() {
        DocumentUtils.saveDocumentAnalysis(
            activity.applicationContext,
            documentText, response
        )
    }
}
