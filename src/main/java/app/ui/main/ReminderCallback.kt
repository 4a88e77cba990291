package app.ui.main

import android.util.Log
import android.widget.Toast
import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.lifecycleScope
import app.util.AlarmScheduler

/**
 * 待办回调
 * kind 0：设置提醒时间后，取消旧闹钟并添加本地闹钟
 * kind 1：保存待办的新内容和提醒时间
 */
class ReminderCallback private constructor(
    private val kind: Int,
    private val todo: TodoEntity,
    private val activity: MainActivity
) : (Any?, Any?) -> Unit {

    constructor(todo: TodoEntity, activity: MainActivity) : this(1, todo, activity)

    constructor(activity: MainActivity, todo: TodoEntity) : this(0, todo, activity)

    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                // The casts run before the launch, so wrong argument types throw from invoke
                // itself. Any Number works for p1; an Int 5000 becomes 5000L.
                val reminderTime = (p1 as Number).toLong()
                val enabled = p2 as Boolean
                this@ReminderCallback.activity.lifecycleScope.launch {
                    try {
                        var notificationId: Int = -1

                        // 添加新闹钟
                        notificationId = AlarmScheduler.rescheduleAlarm(
                            this@ReminderCallback.activity,
                            this@ReminderCallback.todo.id,
                            this@ReminderCallback.todo.alarmId,
                            reminderTime,
                            this@ReminderCallback.todo.content ?: ""
                        )

                        // On failure the index update and list refresh are skipped, and any existing alarm
                        // stays set.
                        if (notificationId == -1) {
                            Log.e("MainActivity", "设置闹钟失败: todoId=${this@ReminderCallback.todo.id}")
                            Toast.makeText(this@ReminderCallback.activity, "设置提醒失败，请检查权限设置", Toast.LENGTH_SHORT).show()
                            return@launch
                        }

                        // Index update errors cancel the new alarm, show a failure toast and
                        // skip the refresh. Only this step runs on Dispatchers.IO.
                        try {
                            withContext(Dispatchers.IO) {
                                TodoReminderUpdater(this@ReminderCallback.activity, this@ReminderCallback.todo, reminderTime, notificationId)()
                            }
                        } catch (e: Exception) {
                            Log.e("MainActivity", "保存提醒失败: todoId=${this@ReminderCallback.todo.id}", e)
                            AlarmScheduler.cancelAlarm(
                                this@ReminderCallback.activity,
                                notificationId,
                                this@ReminderCallback.todo.id
                            )
                            Toast.makeText(this@ReminderCallback.activity, "添加日历提醒失败：${e.message}", Toast.LENGTH_SHORT).show()
                            return@launch
                        }

                        // 显示成功提示
                        Toast.makeText(this@ReminderCallback.activity, "操作已完成", Toast.LENGTH_SHORT).show()
                        
                        // 刷新文件夹和待办列表
                        this@ReminderCallback.activity.viewModel.loadFolders(false)
                        this@ReminderCallback.activity.viewModel.loadTodos(forceRemote = true)
                    } catch (e: Exception) {
                        // This catch covers exceptions from AlarmScheduler.cancelAlarm, AlarmScheduler.scheduleAlarm and the refresh calls.
                        Log.e("MainActivity", "添加日历提醒异常: todoId=${this@ReminderCallback.todo.id}", e)
                        // This takes errors from rescheduleAlarm, from cancelAlarm inside the
                        // inner catch, and from the toasts and refresh calls.
                        Toast.makeText(this@ReminderCallback.activity, "添加日历提醒失败：${e.message}", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            else -> {
                val newContent = p1 as String
                val reminderTime = p2 as Long?
                this@ReminderCallback.activity.lifecycleScope.launch {
                    TodoSaveCoroutine(this@ReminderCallback.todo, this@ReminderCallback.activity, reminderTime, newContent)()
                }
            }
        }
    }
}
