package app.knowledge

import androidx.lifecycle.lifecycleScope
import com.seltalix.app.data.local.entity.TodoEntity
import kotlinx.coroutines.launch

/**
 * 待办回调：kind 为 0 时按选定时间设置提醒，否则保存编辑后的内容。
 */
internal class TodoCallbackHandler(
    private val fragment: KnowledgeBaseFragment,
    private val todo: TodoEntity,
    private val kind: Int,
) : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                // Kind 0 expects a Number of reminder milliseconds and a Boolean; a wrong type
                // throws ClassCastException here.
                val reminderMillis = (p1 as Number).toLong()
                val hasReminder = p2 as Boolean

                fragment.lifecycleScope.launch {

                    fragment.scheduleTodoReminder(
                        todo,
                        reminderMillis
                    )

                }
            }
            else -> {
                // Other kinds expect the edited text and a nullable Long for saveTodoCoroutine.
                val message = p1 as String
                val times = p2 as Long?
                fragment.lifecycleScope.launch { saveTodoCoroutine(todo, fragment, times, message) }
            }
        }
    }
}
