/*
 * Retries a failed analysis. It switches the progress screen to a retrying state, with the retry
 * button hidden and the spinner shown. It then calls the retry API with the activity's role. A
 * successful result schedules another status poll. A failed response or any exception shows an
 * error state with the best message it can find.
 */
package app.document.async

import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.seltalix.app.R
import com.seltalix.app.ui.document.DocumentAnalysisProgressActivity

internal suspend fun DocumentAnalysisProgressActivity.retryAnalysis(analysisId: String) {
        try {
            // 显示加载状态
            binding.tvProgressMessage.text = "正在重试分析..."
            binding.tvProgressMessage.setTextColor(
                ContextCompat.getColor(this@retryAnalysis, R.color.text_secondary)
            )
            binding.btnRetryProgress.visibility = View.GONE
            binding.progressSpinner.visibility = View.VISIBLE

            // 调用重试API，需要传入role参数
            val response = apiService.retryDocumentAnalysis(analysisId, analysisRole)
            val apiResp = response.body()
            // All three must hold: HTTP success, a non-null body, and the body's own success flag.
            // An HTTP 200 carrying a business error still counts as a failure.
            if (response.isSuccessful && apiResp != null && apiResp.isSuccess()) {
                // 重试成功后，继续轮询查询新的分析状态
                schedulePoll()
            } else {
                // API调用失败（网络错误、服务器错误或业务错误）
                val errorMessage = apiResp?.message ?: response.message() ?: "重试失败，请稍后重试"
                // The message prefers the body's message and otherwise falls back to the HTTP
                // reason phrase.
                Log.e("DocumentAnalysisProgress", "[进度页面] 重试分析API调用失败: $errorMessage")
                showErrorState(errorMessage)
            }
        } catch (e: Exception) {
            // 网络错误或其他异常
            val errorMessage = "重试失败: ${e.message}"
            // Exceptions also end in the error state, so the screen does not stay stuck on the
            // spinner.
            Log.e("DocumentAnalysisProgress", "[进度页面] 重试分析异常", e)
            showErrorState(errorMessage)
        }
    }
