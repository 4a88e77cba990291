package app.document.async

import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

class DeleteTodoTask(val todo: TodoEntity, val activity: DocumentAnalysisReportActivity) {
    /**
     * Deletes by id only. The returned Int comes straight from deleteTodoById.
     */
    suspend fun run(): Int = QuickNoteDatabase.getDatabase(activity).todoDao().deleteTodoById(todo.id)
}
