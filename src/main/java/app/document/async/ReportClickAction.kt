package app.document.async

import android.view.LayoutInflater
import app.consent.dialog.PermissionType
import app.update.AppHelper
import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

class ReportClickAction(
    private val activity: DocumentAnalysisReportActivity,
    private val action: Int,
) : () -> Unit {
    override fun invoke() {
        run()
    }

    private fun invokeAction() {
        val entity = when (this.action) {
            0, 4 -> this.activity.todoEntity
            1, 5 -> { null }
            else -> { null }
        }
        
        if (this.action == 0) {
            if (entity != null) {
                DocumentAnalysisReportActivity.showReminderDialog(this.activity, entity)
                this.activity.todoEntity = null
            }
        } else if (this.action == 4) {
            if (entity != null) {
                DocumentAnalysisReportActivity.showReminderDialog(this.activity, entity)
                this.activity.todoEntity = null
            }
        } else if (this.action == 1) {
            this.activity.todoEntity = null
            AppHelper.showPermissionDialog(this.activity, PermissionType.CALENDAR, null)
        } else if (this.action == 5) {
            this.activity.todoEntity = null
            AppHelper.showPermissionDialog(this.activity, PermissionType.CALENDAR, null)
        } else {
            this.activity.todoEntity = null
        }
    }

    /**
     * The result type depends on the action: a DAO for 2 and 3, a LayoutInflater for 6, otherwise
     * Unit. Callers must cast it.
     */
    fun run(): Any {
        return when (this.action) {
            0, 1, 4, 5 -> invokeAction()
            // This assumes database holds a QuickNoteDatabase, and the cast throws otherwise.
            2 -> (this.activity.database.value as QuickNoteDatabase).qaHistoryItemDao()
            3 -> (this.activity.database.value as QuickNoteDatabase).qaSessionInfoDao()
            6 -> LayoutInflater.from(this.activity)
            else -> invokeAction()
        }
    }
}
