package app.knowledge

import app.util.AlarmScheduler
import com.bumptech.glide.f_2
import com.seltalix.app.data.local.entity.TodoEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun KnowledgeBaseFragment.scheduleTodoReminder(
    todo: TodoEntity,
    reminderTime: Long
) {
    try {

        val context =
            requireContext()


        val alarmId =
            AlarmScheduler.rescheduleAlarm(
                context,
                todo.id,
                todo.alarmId,
                reminderTime,
                todo.content
                    ?: ""
            )


        // -1 means the alarm could not be set, so the database is left untouched.
        if (alarmId == -1) {

            showToast(
                "设置提醒失败，请稍后再试"
            )

            return
        }


        // The database write runs on the IO dispatcher because updateTodoAlarmTime reads and
        // writes through the DAO without suspending.
        withContext(
            Dispatchers.IO
        ) {

            updateTodoAlarmTime(
                context.applicationContext,
                todo,
                reminderTime,
                alarmId
            )
        }


        f_2.t0(
            context
        )

        f_2.s0(
            context
        )

        showToast(
            "操作已完成"
        )


        needsReload = true

        viewModel.reloadNotes(
            reset = true
        )

    } catch (e: Exception) {

        showToast(
            "设置提醒失败：" +
                    e.message
        )
    }
}
