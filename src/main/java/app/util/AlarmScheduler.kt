package app.util

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * Todo reminders as AlarmManager alarms. Each alarm broadcasts to TodoReminderReceiver, which shows the todo's
 * notification. scheduleAlarm returns the alarm's id (kept in TodoEntity.alarmId), or -1 when it could not be set.
 */
object AlarmScheduler {
    const val EXTRA_TODO_ID = "todo_id"
    const val EXTRA_CONTENT = "todo_content"
    const val EXTRA_ALARM_ID = "alarm_id"

    private fun pendingIntent(context: Context, alarmId: Int, todoId: String, content: String?): PendingIntent {
        val intent = Intent(context, TodoReminderReceiver::class.java)
            .putExtra(EXTRA_TODO_ID, todoId)
            .putExtra(EXTRA_CONTENT, content)
            .putExtra(EXTRA_ALARM_ID, alarmId)
        return PendingIntent.getBroadcast(
            context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    fun scheduleAlarm(context: Context, todoId: String, triggerAtMillis: Long, content: String): Int = try {
        val alarmId = (todoId + triggerAtMillis).hashCode() and Int.MAX_VALUE
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.setAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent(context, alarmId, todoId, content)
        )
        alarmId
    } catch (e: Exception) {
        Log.e("AlarmScheduler", "schedule failed", e)
        -1
    }

    fun cancelAlarm(context: Context, alarmId: Int, todoId: String) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingIntent(context, alarmId, todoId, null))
    }

    /** Sets a new alarm for the todo and, once it is set, cancels the old one, if it has one. */
    fun rescheduleAlarm(context: Context, todoId: String, oldAlarmId: Int?, triggerAtMillis: Long, content: String): Int {
        val alarmId = scheduleAlarm(context, todoId, triggerAtMillis, content)
        if (alarmId != -1) oldAlarmId?.takeIf { it != alarmId }?.let { cancelAlarm(context, it, todoId) }
        return alarmId
    }
}
