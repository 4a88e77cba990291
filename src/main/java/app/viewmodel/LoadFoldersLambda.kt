package app.viewmodel

import android.util.Log
import com.seltalix.app.utils.UserMapper

class LoadFoldersLambda(
    private val viewModel: TodoViewModel
) {
    suspend operator fun invoke() {
        try {
            val response = viewModel.getApiService().getFolders()

            // Every failure path, whether HTTP error, unsuccessful body or exception, leaves the
            // folder list empty.
            if (response.isSuccessful) {
                val apiResponse = response.body()
                if (apiResponse?.isSuccess() == true) {
                    // A successful response with null data is treated as no folders.
                    val folderList = apiResponse.data?.map { UserMapper.toFolder(it) } ?: emptyList()
                    viewModel.setFolders(folderList)
                    // Counts are recalculated only after folders load successfully.
                    viewModel.updateFolderCounts()
                } else {
                    apiResponse?.message
                    viewModel.setFolders(emptyList())
                }
            } else {
                response.message()
                viewModel.setFolders(emptyList())
            }
        } catch (e: Exception) {
            Log.e("KnowledgeBaseVM", "加载文件夹异常", e)
            viewModel.setFolders(emptyList())
        }
    }
}
