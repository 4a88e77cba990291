/*
 * Fetches one analysis detail from the API and, when the call succeeds with non-null data, hands
 * it to applyAnalysisResponse with false. Other responses change nothing on screen here, and
 * nothing here schedules the next poll.
 */
package app.document.async

import android.util.Log
import com.seltalix.app.ui.document.DocumentAnalysisProgressActivity

internal suspend fun DocumentAnalysisProgressActivity.pollStatus(analysisId: String) {
        try {
            val response = apiService.getDocumentAnalysisDetail(analysisId)
            if (response.isSuccessful) {
                val detail = response.body()?.data
                if (detail != null) {
                    val status = detail.analysisStatus

                    // 应用分析详情响应
                    applyAnalysisResponse(detail, false)
                }
            } else {
                val message = response.message()
            }
        } catch (e: Exception) {
            // Exceptions are logged and swallowed, so the caller always sees a normal return.
            Log.e("DocumentAnalysisProgress", "[进度页面] pollAnalysisStatus 异常", e)
        }
    }
