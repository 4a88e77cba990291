package app.ui.main

import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.ui.MainActivity

class UpdateTodoIndex(
    private val activity: MainActivity,
    private val entity: TodoEntity,
    private val alarmId: Int
) {

    suspend fun update() {
        val database = QuickNoteDatabase.getDatabase(activity)
        val todoDao = database.todoDao()
        // The stored row is read rather than entity, so every other field keeps its database value
        // even if entity is stale.
        val todo = todoDao.getTodoById(entity.id)
        if (todo != null) {
            // Only the alarmId and updatedAt (current epoch millis) change.
            val updatedTodo = todo.copy(
                alarmId = alarmId,
                updatedAt = System.currentTimeMillis()
            )
            database.todoDao().updateTodo(updatedTodo)
            entity.id
        }
    }
}
