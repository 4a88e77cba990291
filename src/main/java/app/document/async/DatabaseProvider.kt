/*
 * Wraps the database lookup in a () -> QuickNoteDatabase function object, so a caller gets the
 * database only when it invokes it.
 */
package app.document.async

import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

/** Supplies the Room database instance for DocumentAnalysisReportActivity. */
class DatabaseProvider(private val activity: DocumentAnalysisReportActivity) : () -> QuickNoteDatabase {
    override fun invoke(): QuickNoteDatabase {
        // Uses the activity as the Context on every call.
        return QuickNoteDatabase.getDatabase(activity)
    }
}
