package app.viewmodel

import android.app.Application
import android.util.Log
import com.seltalix.app.data.local.QuickNoteDatabase

/**
 * 清除本地 Room 数据库
 */
internal class ClearLocalDataLambda(
    private val viewModel: PersonalCenterViewModel
) {
    /**
     * Tables are cleared in this order; if one delete throws, the later tables keep their rows,
     * and the exception is logged and rethrown so the caller sees the failure.
     */
    suspend fun invokeSuspend(): Any = try {
        val context = viewModel.getApplication<Application>()
        val database = QuickNoteDatabase.getDatabase(context)
        database.noteDao().deleteAllNotes()
        database.todoDao().deleteAllTodos()
        database.folderDao().deleteAllFolders()
        database.noteListItemDao().deleteAllNotes()
        Log.d("PersonalCenterViewModel", "Room数据库已清除")
    } catch (e: Exception) {
        Log.e("PersonalCenterViewModel", "清除本地数据库失败", e)
        throw e
    }
}
