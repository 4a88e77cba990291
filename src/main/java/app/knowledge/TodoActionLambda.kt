package app.knowledge

import androidx.lifecycle.lifecycleScope
import com.seltalix.app.data.local.entity.TodoEntity
import kotlinx.coroutines.launch

internal class TodoActionLambda(
    private val fragment: KnowledgeBaseFragment,
    private val todo: TodoEntity,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                fragment.scheduleReminder(todo)
                fragment.pendingTodo = null
            }
            else -> fragment.lifecycleScope.launch { deleteTodoCoroutine(todo, fragment) }
        }
    }
}
