/*
 * Guards a retry: without an analysisResponse it asks the user to wait; otherwise it reloads the
 * analysis with retry set.
 */
package app.document.async

import android.widget.Toast
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

class PendingTaskGuard(val activity: DocumentAnalysisReportActivity) {
    fun run() {
        if (activity.analysisResponse == null) Toast.makeText(activity, "请等待当前任务结束后再操作", Toast.LENGTH_SHORT).show()
        else activity.loadAnalysis(retry = true)
    }
}
