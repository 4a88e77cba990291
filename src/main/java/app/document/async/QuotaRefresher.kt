/*
 * Fetches quota details on the IO dispatcher, shows the remaining and total document quota, then
 * caches the result in the activity's view model.
 */
package app.document.async

import android.util.Log
import app.quota.FetchQuotaJob
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 刷新配额信息异步任务
 */
class QuotaRefresher(private val activity: DocumentAnalysisActivityNew) {

    suspend fun run() {
        try {
            val quotaInfo = withContext(Dispatchers.IO) {
                FetchQuotaJob(activity.quotaManager).run()
            }

            activity.updateQuotaText(
                "${quotaInfo.documentQuota.remaining}份 / ${quotaInfo.documentQuota.total}份"
            )
            activity.viewModel.quotaInfo = quotaInfo

        } catch (e: Exception) {
            // On any failure, the previous view-model quota is left as it is and the label shows a
            // load failure.
            Log.e("DocumentAnalysis", "[配额刷新] 刷新配额信息失败", e)
            activity.updateQuotaText("加载失败")
        }
    }
}
