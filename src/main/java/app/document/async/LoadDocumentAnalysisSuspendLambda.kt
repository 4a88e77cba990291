/*
 * Fetches one report's analysis detail, stores it on the activity, saves it through
 * SaveAnalysisCoroutine on the IO dispatcher, then renders it. An HTTP failure, a null data
 * payload or any exception ends in a toast instead.
 */
package app.document.async

import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 从服务器加载单个报告的完整分析数据。
 */
suspend fun DocumentAnalysisReportActivity.loadDocumentAnalysis(documentId: String) {
    try {
        // The loading state shows only when no report is held yet, and the finally block hides it
        // on every exit path.
        if (analysisResponse == null) showLoadingState(true)
        val response = apiService.getDocumentAnalysisDetail(documentId)
        if (!response.isSuccessful) {
            showToast("加载失败：${response.message()}")
            return
        }
        val body = response.body()
        val data = body?.data
        if (data == null) {
            showToast("未获取到分析数据")
            return
        }
        analysisResponse = data
        withContext(Dispatchers.IO) { SaveAnalysisCoroutine(this@loadDocumentAnalysis, documentId, data).run() }
        renderReport(data)
    } catch (e: Exception) {
        showToast("加载失败：${e.message}")
    } finally {
        showLoadingState(false)
    }
}
