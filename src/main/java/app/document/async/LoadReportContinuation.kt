/*
 * Resumes the report screen's download-status polling, passing null for both of its arguments.
 */
package app.document.async

import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

suspend fun loadReportContinuation(
    activity: DocumentAnalysisReportActivity,
) {
    activity.pollDownloadStatus(null, null)
}
