package app.ui.main

import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.ui.MainActivity
import retrofit2.Response

/**
 * 辅助函数：更新远程待办
 */
class RemoteTodoUpdater(
    private val todo: TodoEntity,
    private val activity: MainActivity,
    private val dueDate: Long?,
    private val title: String
) {
    suspend operator fun invoke(): Response<*> {
        // 转换 dueDate：从毫秒时间戳到 ISO 8601 格式
        val dueDateStr = dueDate?.let { timestamp ->
            java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.getDefault())
                .format(java.util.Date(timestamp))
        }

        // 调用后端更新 API
        val response = activity.api.updateTodo(
            id = todo.serverId!!,
            request = com.seltalix.app.data.remote.dto.UpdateTodoRequest(
                content = title,
                dueDate = dueDateStr,
                reminderTime = todo.reminderTime?.let {
                    java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.getDefault()).format(java.util.Date(it))
                }
            )
        )
        return response
    }
}
