package app.document.async

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.AlarmScheduler

/**
 * Sets a reminder for a todo item and refreshes the report's todo cards.
 */
class ReminderSaveTask(
    private val todo: TodoEntity,
    private val activity: DocumentAnalysisReportActivity,
    private val triggerTime: Long
) {
    suspend fun run() {
        try {
            // 设置新提醒
            val newAlarmId = AlarmScheduler.rescheduleAlarm(
                activity,
                todo.id,
                todo.alarmId,
                triggerTime,
                todo.content
            )

            if (newAlarmId != -1) {
                // 切换到 IO 调度器执行
                withContext(Dispatchers.IO) {
                    TodoPriorityUpdateTask(activity, todo, newAlarmId).run()
                }

                // 刷新卡片容器
                activity.cardContainer?.let { rootContainer ->
                    activity.loadTodos(rootContainer)
                }
                activity.isLoading = true

                // 标记需要刷新
                activity.getSharedPreferences("refresh_flags", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("needs_refresh", true)
                    .apply()

                Toast.makeText(activity, "操作已完成", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity, "设置提醒失败，请检查权限设置", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // Exceptions from scheduling or from the update are logged and shown with their
            // message instead of propagating to the caller.
            Log.e("DocumentReport", "设置提醒异常", e)
            Toast.makeText(activity, "添加日历提醒失败：${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
