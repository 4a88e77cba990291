package app.login2

import android.app.Application
import com.seltalix.app.data.local.QuickNoteDatabase

/**
 * 清除所有本地数据库数据
 */
internal suspend fun clearAllDataLambda(viewModel: LoginViewModel): Int {
    val db = QuickNoteDatabase.getDatabase(viewModel.getApplication<Application>())
    
    // 删除笔记、待办和文件夹数据
    db.noteDao().deleteAllNotes()
    db.todoDao().deleteAllTodos()
    db.folderDao().deleteAllFolders()
    
    // 删除笔记列表项数据
    val deletedCount = db.noteListItemDao().deleteAllNotes()
    
    // Only the note list item deletion count is returned; the counts from the other three
    // deletions are not included.
    return deletedCount
}
