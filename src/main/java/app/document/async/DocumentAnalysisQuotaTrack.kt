/*
 * Checks the remaining quota for the already selected file. When quota remains, it records a
 * tracking event with the file's display name and then starts analysis. When quota is exhausted,
 * it records nothing and shows the exhausted state. The exception path records the same event
 * before starting analysis. This means the event is recorded on every path that starts analysis.
 */
package app.document.async

import android.util.Log
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew

class DocumentAnalysisQuotaTrack(private val activity: DocumentAnalysisActivityNew) {
    suspend operator fun invoke() {
        try {
            val hasQuota = activity.viewModel.hasRemainingQuota()
            activity.viewModel.fetchRemainingQuota()
            if (hasQuota) {
                // The event is tracked before startAnalysis, so it is recorded even if analysis
                // later fails.
                activity.eventReporter().track(
                    "点击文档分析-选择文件",
                    "DocumentAnalysisActivityNew",
                    null,
                    activity.selectedFile().displayName
                )
                activity.startAnalysis()
            } else {
                activity.showQuotaExhausted()
            }
        } catch (e: Exception) {
            // A failed quota check does not block the analysis
            Log.e("DocumentAnalysis", "[配额检查] 检查配额异常", e)
            activity.eventReporter().track(
                "点击文档分析-选择文件",
                "DocumentAnalysisActivityNew",
                null,
                activity.selectedFile().displayName
            )
            activity.startAnalysis()
        }
    }
}
