package app.knowledge

import android.content.Context
import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.local.entity.TodoEntity

/**
 * 为当前待办更新提醒时间和对应的系统 alarmId。
 */
internal fun KnowledgeBaseFragment.updateTodoAlarmTime(
    appContext: Context,
    todo: TodoEntity,
    reminderTime: Long,
    alarmId: Int
) {
    val db =
        QuickNoteDatabase
            .getDatabase(appContext)

    val dao =
        db.todoDao()


    val current =
        dao.getTodoById(todo.id)

    // If the row no longer exists, nothing is written.
    if (current != null) {

        val updated = current.copy(
            reminderTime = reminderTime,
            alarmId = alarmId,
            updatedAt = System.currentTimeMillis(),
        )

        dao.updateTodo(
            updated
        )
    }
}
