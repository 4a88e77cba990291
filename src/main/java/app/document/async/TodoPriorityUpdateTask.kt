package app.document.async

import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

/**
 * 优先级更新
 */
internal class TodoPriorityUpdateTask(
    private val activity: DocumentAnalysisReportActivity,
    private val todo: TodoEntity,
    private val alarmId: Int
) {
    fun run() {
        val db = QuickNoteDatabase.getDatabase(activity)
        db.todoDao().getTodoById(todo.id)?.let {
            db.todoDao().updateTodo(it.copy(alarmId = alarmId, updatedAt = System.currentTimeMillis()))
        }
    }
}
