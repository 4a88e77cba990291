/*
 * Wraps the API call that opens a question-answer session for one session key.
 */
package app.document.async

import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

class InitQaSessionAction(val activity: DocumentAnalysisReportActivity, val sessionKey: String) {
    /**
     * This suspends and returns the API result unchanged. Any exception from the call reaches the
     * caller.
     */
    suspend fun run() = activity.apiService.initQaSession(sessionKey)
}
