package app.knowledge

import android.content.Context
import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.local.entity.TodoEntity

internal suspend fun KnowledgeBaseFragment.deleteTodoById(
    appContext: Context,
    todo: TodoEntity
): Int {
    val db = QuickNoteDatabase.getDatabase(appContext)
    val dao = db.todoDao()
    return dao.deleteTodoById(todo.id)
}
