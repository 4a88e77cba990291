/*
 * Wraps one API call that confirms an analysis scenario; the constructor takes analysisType before
 * noteId, but the call passes noteId first.
 */
package app.document.async

import com.seltalix.app.ui.document.DocumentAnalysisProgressActivity

/**
 * 确认分析场景
 */
class ConfirmScenarioRequest(
    private val activity: DocumentAnalysisProgressActivity,
    private val analysisType: String,
    private val noteId: String
) {
    suspend fun confirm() = activity.apiService.confirmDocumentAnalysisScenario(noteId, analysisType)
}
