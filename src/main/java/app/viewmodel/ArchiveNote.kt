/*
 * Archives a note through the API and, on success, posts a NoteDeletedEvent hint and reloads the
 * notes from the start; a rejected response or any exception becomes an ErrorEvent hint instead.
 */
package app.viewmodel

/**
 * 删除笔记（调用归档接口）。
 */
class ArchiveNote(
    private val viewModel: TodoViewModel,
    private val noteId: String
) {
    suspend operator fun invoke() {
        try {
            val response = viewModel.apiService.archiveNote(noteId)
            // Success needs both an HTTP success code and the body's isSuccess flag, so a null
            // body counts as failure.
            if (response.isSuccessful && response.body()?.isSuccess == true) {
                // 发送删除成功事件
                viewModel.mutableHint.value = NoteDeletedEvent(noteId)
                // 刷新笔记列表
                viewModel.reloadNotes(reset = true)
            } else {
                val errorMsg = response.body()?.message ?: response.message()
                viewModel.mutableHint.value = ErrorEvent("删除失败：$errorMsg")
            }
        } catch (e: Exception) {
            viewModel.mutableHint.value = ErrorEvent("删除失败：${e.message}")
        }
    }
}
