package app.ui.main

import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.ui.MainActivity

class UpdateTodoCoroutine(
    private val entity: TodoEntity,
    private val activity: MainActivity,
    private val dueDate: Long?,
    private val content: String
) {
    suspend operator fun invoke() {
        val database = QuickNoteDatabase.getDatabase(activity)
        // The row is re-read by id, and nothing is written if it is gone. A null dueDate
        // overwrites the stored one.
        val todo = database.todoDao().getTodoById(entity.id)
        if (todo != null) {
            database.todoDao().updateTodo(
                todo.copy(content = content, dueDate = dueDate, updatedAt = System.currentTimeMillis())
            )
            entity.id
        }
    }
}
