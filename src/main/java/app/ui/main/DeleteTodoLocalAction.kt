package app.ui.main

import android.util.Log
import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.ui.MainActivity

/**
 * 删除本地待办
 */
class DeleteTodoLocalAction(
    private val todo: TodoEntity,
    private val activity: MainActivity
) {
    suspend operator fun invoke(): Int {
        val database = QuickNoteDatabase.getDatabase(this@DeleteTodoLocalAction.activity)
        database.todoDao().deleteTodoById(this@DeleteTodoLocalAction.todo.id)
        // This returns Log.d's result, the number of bytes logged, not a count of deleted rows.
        return Log.d("MainActivity", "本地待办已删除: todoId=${this@DeleteTodoLocalAction.todo.id}")
    }
}
