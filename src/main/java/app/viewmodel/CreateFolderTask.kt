/*
 * Creates a folder through the API, picking a color not used by the folders already listed, then
 * refreshes the list on success or sets messageEvent on failure. The loading flag is raised on
 * entry and cleared in finally unless refreshFolders was started.
 */
package app.viewmodel

import android.util.Log
import com.seltalix.app.data.remote.dto.CreateFolderRequest
import app.quota.FolderColors

class CreateFolderTask(
    private val viewModel: FolderManagementViewModel,
    private val folderName: String
) {

    suspend fun run() {
        // Records whether refreshFolders was called, so the finally block knows whether to clear
        // _loading itself.
        var refreshing = false
        try {
            viewModel._loading.value = true

            // 已用颜色
            val currentList = viewModel.folders.value.orEmpty()
            val usedColors = currentList
                .mapNotNull { item -> item.color }

            // 选色
            FolderColors.palette
            val color = FolderColors.pickUnusedColor(usedColors)

            val request = CreateFolderRequest(name = folderName, color = color)
            request.toString()

            val response = viewModel.apiService.createFolder(request)
            if (response.isSuccessful) {
                val body = response.body()
                if (body?.isSuccess == true) {
                    // 创建成功：归一清空页面提示
                    viewModel.messageEvent.value = null
                    // 刷新流程接管 loading 状态
                    refreshing = true
                    viewModel.refreshFolders()
                } else {
                    // A null body or null message falls back to the default text.
                    val errorMessage = body?.message ?: "创建分类失败"
                    viewModel.messageEvent.value = errorMessage
                    body?.message
                }
            } else {
                viewModel.messageEvent.value = "创建失败：${response.message()}"
                response.code()
                response.message()
            }
        } catch (e: Exception) {
            // An exception from the API call reaches here with refreshing still false, so finally
            // clears _loading.
            viewModel.messageEvent.value = "创建分类失败：${e.message}"
            Log.e("FolderManagementVM", "createFolder exception", e)
        } finally {
            // 兜底收敛 loading
            if (!refreshing) {
                viewModel._loading.value = false
            }
        }
    }
}
