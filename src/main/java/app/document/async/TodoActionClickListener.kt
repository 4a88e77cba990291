package app.document.async

import android.view.View
import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import app.update.AppHelper

/**
 * 待办事项卡片上的快捷操作监听器——提醒/查看详情
 *
 * @param mode 0、3、5=设置提醒, 2=记下待办后发起请求, 其余=查看详情
 */
class TodoActionClickListener(
    private val activity: DocumentAnalysisReportActivity,
    private val todo: TodoEntity,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Modes 0, 3 and 5 schedule a reminder. Only mode 2 differs, and every other value shows
        // the detail dialog.
        when (mode) {
            0 -> activity.scheduleTodoReminder(todo)
            1 -> activity.showTodoDialog(todo)
            2 -> {
                // todoEntity is set before the request because both callbacks receive only the
                // activity.
                activity.todoEntity = todo
                AppHelper.requestCalendarPermission(
                    activity,
                    ReportClickAction(activity, 4),
                    ReportClickAction(activity, 5)
                )
            }
            3 -> activity.scheduleTodoReminder(todo)
            4 -> activity.showTodoDialog(todo)
            5 -> activity.scheduleTodoReminder(todo)
            6 -> activity.showTodoDialog(todo)
            else -> activity.showTodoDialog(todo)
        }
    }
}
