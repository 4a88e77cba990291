package app.document.async

import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

/**
 * 更新待办事项提醒设置
 */
suspend fun DocumentAnalysisReportActivity.updateTodoReminder(todo: TodoEntity, reminderTime: Long?, reminderAdvanceMinutes: Int?) {
    val database = QuickNoteDatabase.getDatabase(this)

    // 获取现有待办事项
    val existingTodo = database.todoDao().getTodoById(todo.id)

    // An unknown id is skipped silently, and nothing is inserted.
    if (existingTodo != null) {
        // 更新待办事项的提醒设置
        val updatedTodo = existingTodo.copy(
            reminderTime = reminderTime,
            alarmId = reminderAdvanceMinutes,
            updatedAt = System.currentTimeMillis()
        )

        // 更新到数据库
        database.todoDao().updateTodo(updatedTodo)
    }
}
