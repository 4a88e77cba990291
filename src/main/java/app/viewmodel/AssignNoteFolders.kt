/*
 * Assigns a note to a list of folders through the API, sending the first id as the single folder
 * along with the full list. On success it reloads notes from the start, reloads folders and posts
 * a FolderUpdatedEvent. Failures are logged and written to the error value rather than posted as a
 * hint.
 */
package app.viewmodel

import android.util.Log
import com.seltalix.app.data.remote.dto.UpdateNoteFolderRequest

/**
 * 将笔记分配到指定文件夹（可多选）
 */
class AssignNoteFolders(
    private val viewModel: TodoViewModel,
    private val noteId: String,
    private val folderIds: List<Long>
) {
    suspend operator fun invoke() {
        try {
            // For an empty folderIds list the single folder id is null and the list is sent empty.
            val response = viewModel.apiService.updateNoteFolder(
                noteId,
                UpdateNoteFolderRequest(
                    folderIds.firstOrNull(),
                    folderIds
                )
            )
            if (response.isSuccessful && response.body()?.isSuccess == true) {
                viewModel.reloadNotes(reset = true)
                viewModel.loadFolders()
                viewModel.mutableHint.value = FolderUpdatedEvent(noteId)
            } else {
                val msg = response.body()?.message ?: response.message()
                // The raw error body is read only for the log line below.
                val body = response.errorBody()?.string()
                Log.e("KnowledgeBaseViewModel", "assign folders failed code=${response.code()} message=$msg body=$body")
                viewModel._error.value = "分类失败：$msg"
            }
        } catch (e: Exception) {
            Log.e("KnowledgeBaseViewModel", "assign folders exception", e)
            viewModel._error.value = "分类失败：${e.message}"
        }
    }
}
