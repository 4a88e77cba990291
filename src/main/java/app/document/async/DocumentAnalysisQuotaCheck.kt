/*
 * Checks the remaining quota for a chosen file, then either starts analysis of that uri or shows
 * the quota-exhausted state. The branch is decided by hasRemainingQuota, which is read before
 * fetchRemainingQuota is called.
 */
package app.document.async

import android.net.Uri
import android.util.Log
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew

class DocumentAnalysisQuotaCheck(
    private val activity: DocumentAnalysisActivityNew,
    private val uri: Uri
) {
    suspend operator fun invoke() {
        try {
            val hasQuota = activity.viewModel.hasRemainingQuota()
            // Called on both branches, so it runs whether or not quota remains.
            activity.viewModel.fetchRemainingQuota()
            if (hasQuota) {
                activity.startAnalysisForUri(uri)
            } else {
                activity.showQuotaExhausted()
            }
        } catch (e: Exception) {
            // A failed quota check does not block the analysis
            Log.e("DocumentAnalysis", "[配额检查] 检查配额异常", e)
            activity.startAnalysisForUri(uri)
        }
    }
}
