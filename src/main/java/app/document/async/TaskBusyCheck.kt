/*
 * Gates reloading the analysis: a null analysisResponse counts as busy and shows a wait toast, and
 * otherwise loadAnalysis(false) runs.
 */
package app.document.async

import android.widget.Toast
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

class TaskBusyCheck(private val activity: DocumentAnalysisReportActivity) {
    suspend fun run() {
        // An exception while reading the response counts as not busy, so the reload still runs.
        val busy = try {
            this.activity.analysisResponse == null
        } catch (e: Exception) {
            false
        }
        if (busy) {
            Toast.makeText(this.activity, "请等待当前任务结束后再操作", Toast.LENGTH_SHORT).show()
        } else {
            this.activity.loadAnalysis(false)
        }
    }
}
