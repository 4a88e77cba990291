package app.ui.main

import android.content.Context
import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.AlarmScheduler

/**
 * 保存待办的协程辅助类
 */
class TodoSaveCoroutine(
    private val todo: TodoEntity,
    private val activity: MainActivity,
    private val newDueDate: Long?,
    private val newTitle: String
) {
    suspend operator fun invoke() {
        try {
            // 步骤 1：判断 serverId 是否有效（null 表示本地待办，未同步到服务器）
            if (todo.serverId == null) {
                // 本地待办，跳过远程更新，直接执行步骤 2-4（更新本地数据、提醒、刷新界面）
            } else {
                // 步骤 1：调用后端更新 API
                val updateResponse = withContext(Dispatchers.IO) {
                    RemoteTodoUpdater(todo, activity, newDueDate, newTitle)()
                }

                // Returning here leaves the local row untouched, so it stays matched with the
                // server copy.
                if (!updateResponse.isSuccessful) {
                    android.util.Log.e("MainActivity",
                        "远程待办更新失败: todoId=${todo.id}, serverId=${todo.serverId}, code=${updateResponse.code()}, message=${updateResponse.message()}")
                    android.widget.Toast.makeText(
                        activity,
                        "保存失败：${updateResponse.message()}",
                        android.widget.Toast.LENGTH_SHORT
                    ).show()
                    return
                }
            }

            // 步骤 2：更新本地数据
            withContext(Dispatchers.IO) {
                UpdateTodoCoroutine(todo, activity, newDueDate, newTitle)()
            }

            // 步骤 3：更新提醒
            if (newDueDate != todo.dueDate && todo.alarmId != null) {
                // 已有提醒时间且不晚于新截止时间时沿用，否则使用新截止时间
                val finalReminderTime = if (todo.reminderTime != null && todo.reminderTime <= (newDueDate ?: Long.MAX_VALUE)) {
                    // Example: reminder 9:00 with new due 10:00 keeps 9:00, but new due 8:00 uses
                    // 8:00. A cleared due date compares against Long.MAX_VALUE, so any existing
                    // reminder is kept.
                    todo.reminderTime
                } else {
                    newDueDate
                }

                // When finalReminderTime is null, which means no reminder and a cleared due date,
                // the alarm is rescheduled for the current moment.
                val newAlarmId = AlarmScheduler.rescheduleAlarm(
                    activity,
                    todo.id,
                    todo.alarmId,
                    finalReminderTime ?: System.currentTimeMillis(),
                    newTitle
                )

                // 更新数据库中的提醒时间和提醒 ID
                if (finalReminderTime != null && finalReminderTime != todo.reminderTime) {
                    // Reminder time and alarm id are only written when the reminder time actually
                    // moved.
                    withContext(Dispatchers.IO) {
                        TodoReminderUpdater(activity, todo, finalReminderTime, newAlarmId)()
                    }
                }

                // 更新数据库中的提醒 ID（如果改变了）
                if (newAlarmId != -1) {
                    withContext(Dispatchers.IO) {
                        TodoAlarmIdUpdater(activity, todo, newAlarmId)()
                    }
                }
            }

            // 步骤 4：标记需要刷新待办列表
            val prefs = activity.getSharedPreferences("refresh_flags", Context.MODE_PRIVATE)
            // apply writes the flag in the background without blocking this coroutine.
            prefs.edit().putBoolean("needs_refresh", true).apply()

            android.widget.Toast.makeText(activity, "操作已完成", android.widget.Toast.LENGTH_SHORT).show()
            // 重新加载所有数据，包括文件夹列表和待办列表
            activity.viewModel.loadFolders(forceRemote = false)
            activity.viewModel.loadTodos(forceRemote = true)

        } catch (e: Exception) {
            // Any exception from the steps above ends up here; steps that already finished are not
            // rolled back.
            android.util.Log.e("MainActivity", "更新待办异常: todoId=${todo.id}", e)
            android.widget.Toast.makeText(
                activity,
                "保存失败：${e.message}",
                android.widget.Toast.LENGTH_SHORT
            ).show()
        }
    }
}
