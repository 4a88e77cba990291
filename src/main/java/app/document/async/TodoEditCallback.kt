package app.document.async

import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class TodoEditCallback(val activity: DocumentAnalysisReportActivity, val todo: TodoEntity, val kind: Int) : (Any?, Any?) -> Unit {
    // kind 0: (reminder time, flag); otherwise: (new content, reminder time)
    override operator fun invoke(p1: Any?, p2: Any?) {
        // Kind 0 saves only a reminder time. Any other kind saves new content plus an optional
        // reminder.
        when (kind) {
            0 -> {
                // Any Number is accepted, such as Int or Long. A null or non-number p1 throws, and
                // p2 is ignored.
                val reminderTime = (p1 as Number).toLong()
                activity.lifecycleScope.launch { ReminderSaveTask(todo, activity, reminderTime).run() }
            }
            else -> {
                // p1 must be a String. p2 may be null, but a non-Long value such as an Int throws
                // a ClassCastException.
                val newContent = p1 as String
                val reminderTime = p2 as Long?
                activity.lifecycleScope.launch { SaveTodoTask(todo, activity, reminderTime, newContent).run() }
            }
        }
    }
}
