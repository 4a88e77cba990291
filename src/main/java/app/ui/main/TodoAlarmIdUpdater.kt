package app.ui.main

import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.ui.MainActivity

/**
 * 辅助函数：更新待办的 alarmId
 */
class TodoAlarmIdUpdater(
    private val activity: MainActivity,
    private val todo: TodoEntity,
    private val alarmId: Int
) {
    suspend operator fun invoke() {
        val database = QuickNoteDatabase.getDatabase(activity)
        val existingTodo = database.todoDao().getTodoById(todo.id)

        existingTodo?.let { updatedTodo ->
            val finalTodo = updatedTodo.copy(
                alarmId = alarmId,
                updatedAt = System.currentTimeMillis()
            )
            database.todoDao().updateTodo(finalTodo)
        }
    }
}
