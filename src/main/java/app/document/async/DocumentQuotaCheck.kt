/*
 * Gates the start of document analysis on remaining quota: analysis proceeds when quota remains,
 * and the quota dialog is shown otherwise. An exception during the check is logged, and analysis
 * proceeds anyway.
 */
package app.document.async

import android.util.Log
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew

/**
 * [协程任务] 检查剩余配额
 */
class DocumentQuotaCheck(private val activity: DocumentAnalysisActivityNew) {
    suspend fun check() {
        try {
            val hasQuota = activity.viewModel.hasRemainingQuota()
            // This fetch runs after hasQuota has been read, so it cannot change the branch taken
            // below.
            activity.viewModel.fetchRemainingQuota()
            if (hasQuota) {
                DocumentAnalysisActivityNew.proceedAnalysis(activity)
            } else {
                DocumentAnalysisActivityNew.showQuotaDialog(activity)
            }
        } catch (e: Exception) {
            Log.e("DocumentAnalysis", "[配额检查] 检查配额异常", e)
            DocumentAnalysisActivityNew.proceedAnalysis(activity)
        }
    }
}
