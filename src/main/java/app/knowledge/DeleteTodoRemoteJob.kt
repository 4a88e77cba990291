package app.knowledge

import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.data.remote.dto.ApiResponse
import retrofit2.Response

/**
 * serverId must be set, or !! throws before any request is sent.
 */
internal suspend fun KnowledgeBaseFragment.deleteTodoRemote(
    todo: TodoEntity
): Response<ApiResponse<Any>> = apiService.deleteTodo(todo.serverId!!)
