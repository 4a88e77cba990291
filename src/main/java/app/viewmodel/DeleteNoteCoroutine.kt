package app.viewmodel

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 点击删除按钮，将笔记归档，并从本地数据库中删除笔记、归档其待办
 */
@Suppress("NAME_SHADOWING")
class DeleteNoteCoroutine(private val viewModel: KnowledgeBaseViewModel, private val noteId: String) {
    suspend operator fun invoke() {
        viewModel.apply {
        // Archive API failures are reported through _errorEvent, but local deletion always runs;
        // local failures also reach _errorEvent.
        try {
            // 使用独立的 try-catch 来处理归档 API 调用，不影响本地删除
            try {
                val response = apiService.archiveNote(noteId)
                // Success needs both an HTTP 2xx status and a body whose isSuccess() is true, so a
                // null body counts as failure.
                val success = if (response.isSuccessful) {
                    response.body()?.isSuccess() == true
                } else {
                    false
                }
                if (success) {
                } else {
                    Log.e("MainViewModel", "归档笔记失败: noteId=$noteId, code=${response.code()}")
                    _errorEvent.value = "归档失败：${response.code()}"
                }
            } catch (e: Exception) {
                Log.e("MainViewModel", "归档笔记异常: noteId=$noteId", e)
                _errorEvent.value = "归档失败：${e.message}"
                // 不抛出异常，继续执行本地删除
            }
            // 无论归档成功还是失败，都继续本地归档操作
            withContext(Dispatchers.IO) {
                // The blocking DAO calls run on the IO dispatcher. The archived count that comes
                // back is not used here.
                ArchiveLocalNoteCoroutine(viewModel, noteId).invoke()
            }
            // 将 noteId 持久化到 SharedPreferences
            val deletedIds = getDeletedNoteIds().toMutableSet()
            context.getSharedPreferences("main_view_model", Context.MODE_PRIVATE)
                .edit()
                .putString("deleted_note_ids", deletedIds.apply { add(noteId) }.joinToString(","))
                .apply()
            deletedIds.joinToString(",")
            // 通过 SharedPreferences 标志通知刷新
            context.getSharedPreferences("refresh_flags", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("needs_refresh", true)
                .apply()
            context.getSharedPreferences("refresh_flags", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("needs_refresh", true)
                .apply()
            loadFolders(forceRemote = true)
            // 笔记删除时也刷新待办数据（因为待办可能属于这个笔记）
            // 清空待办列表
            if (noteFilter.value == NoteFilter.TODO) {
                _todoState.value = emptyList()
                loadTodos(forceRemote = true)
            }
            // 重新加载笔记列表
            loadNotes(forceRemote = true)
            // 2秒后清除已删除笔记 ID 的持久化记录
            delay(2000)
            // This removes the whole deleted_note_ids key rather than only this note's id. Any ids
            // recorded by another delete during the two seconds are cleared as well.
            context.getSharedPreferences("main_view_model", Context.MODE_PRIVATE)
                .edit()
                .remove("deleted_note_ids")
                .apply()
        } catch (e: Exception) {
            Log.e("MainViewModel", "删除笔记失败: noteId=$noteId", e)
            _errorEvent.value = "删除失败：${e.message}"
        }
        }
    }

}
