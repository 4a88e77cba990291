package app.ui.main

import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.ui.MainActivity

/**
 * Deletes the todo's server copy through the API and returns the response.
 */
class DeleteRemoteTodoCoroutine(
    private val entity: TodoEntity,
    private val activity: MainActivity,
) {
    /**
     * This does not switch dispatcher, so the caller chooses the thread.
     */
    suspend operator fun invoke() = activity.api.deleteTodo(entity.serverId!!)
}
