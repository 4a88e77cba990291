package app.document.async

import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.data.remote.dto.UpdateTodoRequest
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 将待办事项的新内容与截止时间提交到服务器，截止时间格式为 yyyy-MM-dd'T'HH:mm:ss。
 */
suspend fun updateTodo(
    dueDate: Long?,
    content: String,
    activity: DocumentAnalysisReportActivity,
    todo: TodoEntity,
) = run {
    // Formatting uses the device's default time zone and no offset, and a null dueDate sends a
    // null due time.
    val dueTime = dueDate?.let {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).format(Date(it))
    }
    val request = UpdateTodoRequest(
        content,
        dueTime,
        null,
    )
    // A null serverId throws here before any request is made; the function returns whatever
    // updateTodo returns.
    activity.apiService.updateTodo(todo.serverId!!, request)
}
