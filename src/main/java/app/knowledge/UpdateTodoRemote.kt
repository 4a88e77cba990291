package app.knowledge

import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.data.remote.dto.ApiResponse
import com.seltalix.app.data.remote.dto.UpdateTodoRequest
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal suspend fun updateTodoRemote(title: String, fragment: KnowledgeBaseFragment, dueTime: Long?, todo: TodoEntity): Response<out ApiResponse<*>> {
    // The due time is sent as wall-clock time in the default time zone with no offset; null sends
    // a null dueDate.
    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
    val dueDateStr = if (dueTime != null) sdf.format(Date(dueTime)) else null
    val request = UpdateTodoRequest(
        content = title,
        dueDate = dueDateStr,
        null
    )
    // Callers check beforehand that serverId is non-blank.
    return fragment.apiService.updateTodo(todo.serverId!!, request)
}
