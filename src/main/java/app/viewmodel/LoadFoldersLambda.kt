/*
 * Fetches folders from the API, maps each one with UserMapper into the view model's folder state,
 * and then refreshes the folder counts.
 */
package app.viewmodel

import android.util.Log
import com.seltalix.app.utils.UserMapper

class LoadFoldersLambda(
    private val viewModel: TodoViewModel
) {
    suspend operator fun invoke() {
        try {
            val response = viewModel.apiService.getFolders()

            if (response.isSuccessful) {
                val apiResponse = response.body()
                if (apiResponse?.isSuccess() == true) {
                    val folderList = apiResponse.data?.map { UserMapper.toFolder(it) } ?: emptyList()
                    viewModel._folders.value = folderList
                    // Counts are refreshed only after a successful load; every failure path just
                    // sets the folder list to empty.
                    viewModel.updateFolderCounts()
                } else {
                    apiResponse?.message
                    viewModel._folders.value = emptyList()
                }
            } else {
                response.message()
                viewModel._folders.value = emptyList()
            }
        } catch (e: Exception) {
            Log.e("KnowledgeBaseVM", "加载文件夹异常", e)
            viewModel._folders.value = emptyList()
        }
    }
}
