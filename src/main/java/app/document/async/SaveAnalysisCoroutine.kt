/*
 * Saves a document's text and its analysis response through DocumentUtils, using the report
 * activity's application context.
 */
package app.document.async

import com.seltalix.app.data.model.DocumentAnalysisResponse
import app.quota.DocumentUtils
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

class SaveAnalysisCoroutine(
    private val activity: DocumentAnalysisReportActivity,
    val documentText: String?,
    val response: DocumentAnalysisResponse
) {
    suspend fun run() {
        // The continuation is handed to the save call. If it returns COROUTINE_SUSPENDED, the
        // caller waits to be resumed; otherwise its value is taken at once and discarded.
        suspendCoroutineUninterceptedOrReturn { DocumentUtils.saveDocumentAnalysis(
            activity.applicationContext,
            documentText, response, it
        ) }
    }
}
