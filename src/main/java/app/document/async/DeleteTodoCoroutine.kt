package app.document.async

import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

class DeleteTodoCoroutine(
    private val todo: TodoEntity,
    private val activity: DocumentAnalysisReportActivity
) {
    suspend fun run() = activity.apiService.deleteTodo(todo.serverId!!)
}
