package app.knowledge

import android.content.Context
import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.local.entity.TodoEntity

internal fun updateTodoLocal(appContext: Context, todo: TodoEntity, title: String, dueTime: Long?) {
    val db = QuickNoteDatabase.getDatabase(appContext)
    // Copies the stored row, not the passed one, so its other fields are kept; a missing id does
    // nothing.
    val current = db.todoDao().getTodoById(todo.id) ?: return
    db.todoDao().updateTodo(current.copy(content = title, dueDate = dueTime, updatedAt = System.currentTimeMillis()))
}
