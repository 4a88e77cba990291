package app.knowledge

import android.content.Context
import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.local.entity.TodoEntity

internal fun updateTodoLocalFields(appContext: Context, todo: TodoEntity, reminderTime: Long?, alarmId: Int) {
    val db = QuickNoteDatabase.getDatabase(appContext)
    // Re-read the row so only reminder, alarm id and timestamp change. The update is skipped if
    // the row is gone.
    val current = db.todoDao().getTodoById(todo.id) ?: return
    db.todoDao().updateTodo(current.copy(reminderTime = reminderTime, alarmId = alarmId, updatedAt = System.currentTimeMillis()))
}
