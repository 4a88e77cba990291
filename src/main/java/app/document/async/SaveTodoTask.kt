package app.document.async

import android.content.Context
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.AlarmScheduler

/** Saves an edited todo: pushes it to the server when it has a server id,
 *  updates it locally, reschedules its reminder when the due date changed,
 *  and flags the list for a refresh. */
class SaveTodoTask(
    private val todo: com.seltalix.app.data.local.entity.TodoEntity,
    private val activity: DocumentAnalysisReportActivity,
    private val newDueDate: Long?,
    private val newContent: String
) {
    suspend fun run() {
        try {
            // 1. Update on the server if synced, then locally
            if (todo.serverId != null) {
                val response = withContext(Dispatchers.IO) {
                    updateTodo(newDueDate, newContent, activity, todo)
                }
                if (!response.isSuccessful) {
                    android.widget.Toast.makeText(activity, "保存失败：${response.message()}", android.widget.Toast.LENGTH_SHORT).show()
                    return
                }
            }
            withContext(Dispatchers.IO) {
                TodoContentUpdater(todo, activity, newDueDate, newContent).save()
            }

            // 2. Re-schedule and persist reminder if due date changed
            if (newDueDate != todo.dueDate && todo.alarmId != null) {
                // Keep the existing reminder only when it is not later than the new due date;
                // otherwise remind at the new due date.
                val currentReminder = todo.reminderTime
                // Keeps an existing reminder no later than the new due date. Example: reminder
                // 9:00 with new due 10:00 keeps 9:00. A null due date compares as Long.MAX_VALUE,
                // so any existing reminder is kept. With no reminder, the new due date is used,
                // and null schedules nothing.
                val resolvedReminderMillis = when {
                    currentReminder != null && currentReminder <= (newDueDate ?: Long.MAX_VALUE) -> currentReminder
                    else -> newDueDate
                }
                val reminderResult = resolvedReminderMillis?.let {
                    AlarmScheduler.rescheduleAlarm(activity, todo.id, todo.alarmId, it, newContent)
                }
                // Null (no time resolved) or -1 from scheduling skips persisting the reminder.
                if (reminderResult != null && reminderResult != -1) {
                    // Persist the new reminder in the background
                    withContext(Dispatchers.IO) {
                        activity.updateTodoReminder(todo, resolvedReminderMillis, reminderResult)
                    }
                }
            }

            // 3. Refresh the list
            val prefs = activity.getSharedPreferences("refresh_flags", Context.MODE_PRIVATE)
            // The flag is written asynchronously via apply(), before this screen reloads its own
            // list.
            prefs.edit().putBoolean("needs_refresh", true).apply()
            android.widget.Toast.makeText(activity, "操作已完成", android.widget.Toast.LENGTH_SHORT).show()
            activity.cardContainer?.let { activity.loadTodos(it) }
        } catch (e: Exception) {
            // Any exception from the steps above lands here, and earlier server or local writes
            // are not undone.
            android.util.Log.e("DocumentReport", "编辑待办异常", e)
            android.widget.Toast.makeText(activity, "保存失败：${e.message}", android.widget.Toast.LENGTH_SHORT).show()
        }
    }
}
