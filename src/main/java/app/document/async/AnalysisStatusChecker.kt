/*
 * Fetches the analysis report for one task and, if its status is TYPE_MISMATCH and the progress
 * activity has not yet shown the mismatch dialog, asks the activity to show it. A missing report
 * returns quietly, and any exception is only logged.
 */
package app.document.async

import com.seltalix.app.ui.document.DocumentAnalysisProgressActivity

class AnalysisStatusChecker(
    private val activity: DocumentAnalysisProgressActivity,
    private val taskId: String
) {
    suspend fun check() {
        try {
            val report = activity.fetchAnalysisDetail(taskId) ?: return
            val status = report.analysisStatus?.uppercase()
            // The status is uppercased first, so case differences still match, and a null status
            // stops here.
            val shouldProcess = status == "TYPE_MISMATCH" || status == "TYPE_CHECKING"
            if (!shouldProcess || activity.mismatchDialogShown) return
            if (activity.shouldShowTypeMismatch || status == "TYPE_MISMATCH") {
                if (status == "TYPE_MISMATCH") {
                    val selected = report.scenario ?: activity.analysisType ?: "未知"
                    val detected = report.detectedScenario ?: "未知"
                    activity.showTypeMismatchDialog(selected, detected, report.noteId)
                }
            }
        } catch (e: Exception) {
            android.util.Log.e("DocumentAnalysisProgress", "[进度页面] onResume检测状态异常", e)
        }
    }
}
