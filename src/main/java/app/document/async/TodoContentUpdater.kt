package app.document.async

import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

class TodoContentUpdater(
    private val todo: TodoEntity,
    private val activity: DocumentAnalysisReportActivity,
    private val reminderTime: Long?,
    private val content: String,
) {
    suspend fun save() {
        val db = QuickNoteDatabase.getDatabase(this.activity)
        // Other fields come from the stored row, not from the passed object. A missing row means
        // nothing is written, and a null reminderTime clears dueDate.
        val currentTodo = db.todoDao().getTodoById(this.todo.id)
        if (currentTodo != null) {
            db.todoDao().updateTodo(
                currentTodo.copy(
                    content = this.content,
                    dueDate = this.reminderTime,
                    updatedAt = System.currentTimeMillis()
                )
            )
        }
    }
}
