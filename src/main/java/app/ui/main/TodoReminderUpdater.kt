package app.ui.main

import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.ui.MainActivity

/**
 * 辅助函数：更新待办的提醒时间和提醒 ID
 */
class TodoReminderUpdater(
    private val activity: MainActivity,
    private val todo: TodoEntity,
    private val reminderTime: Long,
    private val alarmId: Int
) {
    suspend operator fun invoke() {
        val database = QuickNoteDatabase.getDatabase(activity)
        val existingTodo = database.todoDao().getTodoById(todo.id)

        // Building on the stored row keeps other fields current; if no row matches the id, nothing
        // is written.
        existingTodo?.let { updatedTodo ->
            val finalTodo = updatedTodo.copy(
                reminderTime = reminderTime,
                alarmId = alarmId,
                updatedAt = System.currentTimeMillis()
            )
            database.todoDao().updateTodo(finalTodo)
        }
    }
}
