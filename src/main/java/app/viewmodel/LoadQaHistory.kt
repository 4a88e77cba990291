/*
 * Fetches one document's question-and-answer history through the view model's API service and
 * writes either the list or an error message into the view model's state, raising the loading flag
 * meanwhile.
 */
package app.viewmodel

import android.util.Log

internal class LoadQaHistory(private val viewModel: DocumentQaViewModel, private val documentId: String) {
    suspend fun load() {
            viewModel.loading.value = true

            try {
                val response = viewModel.apiService.getQaHistory(documentId)

                if (response.isSuccessful && response.body()?.isSuccess == true) {
                    response.body()?.data?.let { viewModel.qaHistory.value = it }
                } else {
                    viewModel.errorMessage.value = response.body()?.message ?: "加载问答历史失败"
                }
            } catch (e: Exception) {
                Log.e("QuickNote", "[DocumentQaViewModel] 加载问答历史失败", e)
                viewModel.errorMessage.value = "网络错误，请检查网络连接"
            } finally {
                // Reset in finally so loading clears after success, server error and exception
                // alike.
                viewModel.loading.value = false
            }
        }
}
