/*
 * Renames a folder on the server and keeps the view model's loading flag consistent. On success it
 * clears the message and hands off to refreshFolders, whose own finally sets loading back to
 * false. On a rejected body, an HTTP error or an exception, it posts a message and turns loading
 * off itself. The releaseLoading field decides which of these two paths resets loading, so each
 * rename needs a fresh instance.
 */
package app.viewmodel

import android.util.Log
import app.quota.FolderColors
import com.seltalix.app.data.model.Folder
import com.seltalix.app.data.remote.dto.FolderDTO
import com.seltalix.app.data.remote.dto.ApiResponse
import com.seltalix.app.data.remote.dto.CreateFolderRequest
import retrofit2.Response

@Suppress("NAME_SHADOWING")
class RenameFolderCoroutine(
    private val viewModel: FolderManagementViewModel,
    private val folder: Folder, private val newName: String,
) {
    /**
     * This field starts true and becomes false only after a successful rename, just before the
     * refresh starts.
     */
    private var releaseLoading = true  // 标记是否需要释放 loading
    suspend operator fun invoke() {
        try {
            // The loading flag is set before the request, from the coroutine that viewModelScope
            // launched.
            viewModel._loading.value = true
            viewModel.apply {
                // The folder's existing color is kept when it has one. Only a null color gets a
                // color derived from the new name.
                val request = CreateFolderRequest(
                    name = newName,
                    color = folder.color ?: FolderColors.colorForName(newName) // 默认颜色
                )

                folder.id
                request.toString()

                val response: Response<ApiResponse<FolderDTO>> = apiService.updateFolder(folder.id, request)

                if (response.isSuccessful) {
                    val body: ApiResponse<FolderDTO>? = response.body()
                    // A null body counts as failure here, so the fallback message is shown.
                    if (body?.isSuccess() == true) {
                        // 成功：清除错误信息，并刷新列表
                        messageEvent.value = null
                        // loading 由 refreshFolders 负责释放
                        releaseLoading = false
                        // refreshFolders launches its own coroutine and returns at once. Resetting
                        // loading in this finally would end the loading state before the new list
                        // arrives.
                        refreshFolders()
                    } else {
                        val errorMsg = body?.message ?: "重命名失败"
                        messageEvent.value = errorMsg
                        body?.message
                    }
                } else {
                    val errorMsg = "重命名失败：${response.message()}"
                    messageEvent.value = errorMsg
                    response.code()
                    response.message()
                }
            }
        } catch (e: Exception) {
            viewModel.apply {
                // releaseLoading is still true when an exception lands here, so the finally block
                // turns loading off.
                messageEvent.value = "重命名失败：${e.message}"
                Log.e("FolderManagementVM", "renameFolder exception", e)
            }
        } finally {
            // 未进入刷新流程时释放 loading
            if (releaseLoading) viewModel._loading.value = false
        }
    }
}
