/*
 * Fetches the folder list, maps each returned item through UserMapper.toFolder and publishes it to
 * viewModel.folders, clearing messageEvent on success. Any failure (HTTP error, unsuccessful
 * envelope, or exception) empties the list and sets a "加载分类失败" message. showOverlay decides
 * whether _loading is raised and lowered, so a silent reload can run without the overlay.
 */
package app.viewmodel

import android.util.Log
import com.seltalix.app.utils.UserMapper

suspend fun loadFoldersCoroutine(viewModel: FolderManagementViewModel, showOverlay: Boolean) {
    if (showOverlay) {
        viewModel._loading.value = true
    }

    try {
        val response = viewModel.apiService.getFolders()
        if (response.isSuccessful) {
            val envelope = response.body()
            if (envelope != null && envelope.isSuccess) {
                val payload = envelope.data
                // A successful envelope with null data yields an empty list, not an error.
                val domainList = payload?.map { UserMapper.toFolder(it) } ?: emptyList()
                viewModel.folders.value = domainList
                viewModel.messageEvent.value = null
            } else {
                viewModel.folders.value = emptyList()
                val message = envelope?.message ?: "加载分类失败"
                viewModel.messageEvent.value = message
            }
        } else {
            viewModel.folders.value = emptyList()
            viewModel.messageEvent.value = "加载分类失败：${response.message()}"
        }
    } catch (exception: Exception) {
        viewModel.folders.value = emptyList()
        viewModel.messageEvent.value = "加载分类失败：${exception.message}"
        Log.e("FolderManagementVM", "loadFolders exception", exception)
    } finally {
        if (showOverlay) {
            viewModel._loading.value = false
        }
    }
}
