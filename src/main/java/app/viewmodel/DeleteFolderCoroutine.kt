/*
 * Deletes one folder through the API and reports the result on the view model's messageEvent,
 * raising _loading for the request. On success it clears the message and calls refreshFolders;
 * every failure path (HTTP error, unsuccessful body, or exception) writes a "删除失败" message
 * instead.
 */
package app.viewmodel

import android.util.Log

// 删除指定的文件夹
suspend fun deleteFolderCoroutine(viewModel: FolderManagementViewModel, folderId: String) {
    // Set to false only after a confirmed deletion, so the finally block leaves _loading true for
    // the refresh to clear.
    var shouldResetLoading = true
    try {
        viewModel._loading.value = true
        val response = viewModel.apiService.deleteFolder(folderId)
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null && body.isSuccess) {
                viewModel.messageEvent.value = null
                // 删除成功后刷新列表，加载状态交由刷新流程处理
                shouldResetLoading = false
                try {
                    viewModel.refreshFolders()
                } catch (e: Exception) {
                    viewModel.messageEvent.value = "删除失败：${e.message}"
                    Log.e("FolderManagementVM", "deleteFolder exception", e)
                }
            } else {
                val msg = body?.message ?: "删除失败"
                viewModel.messageEvent.value = msg
            }
        } else {
            viewModel.messageEvent.value = "删除失败：${response.message()}"
        }
    } catch (e: Exception) {
        viewModel.messageEvent.value = "删除失败：${e.message}"
        Log.e("FolderManagementVM", "deleteFolder exception", e)
    } finally {
        if (shouldResetLoading) {
            viewModel._loading.value = false
        }
    }
}
