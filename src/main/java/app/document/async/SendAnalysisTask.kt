/*
 * Turns the callback-based saveDocumentAnalysis into a suspend call by handing it the current
 * continuation.
 */
package app.document.async

import com.seltalix.app.data.model.DocumentAnalysisResponse
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** Saves the document analysis through DocumentUtils. */
class SendAnalysisTask(
    private val activity: DocumentAnalysisReportActivity,
    private val document: String,
    private val docAnalysis: DocumentAnalysisResponse
) {
    suspend fun run() {
        val gson = app.quota.DocumentUtils.GSON
        // saveDocumentAnalysis either returns a result at once or returns COROUTINE_SUSPENDED. In
        // the second case, run stays suspended until the continuation is resumed, on whatever
        // thread resumes it, with no dispatcher interception.
        suspendCoroutineUninterceptedOrReturn { app.quota.DocumentUtils.saveDocumentAnalysis(
            activity.applicationContext, document, docAnalysis, it
        ) }
    }
}
