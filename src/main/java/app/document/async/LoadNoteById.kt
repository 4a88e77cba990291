/*
 * Reads one note entity by id from the local note database, using the activity as context. The
 * result is nullable, so callers must handle a missing note.
 */
package app.document.async

import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

class LoadNoteById(
    private val activity: DocumentAnalysisReportActivity,
    private val noteId: String
) {
    suspend operator fun invoke(): com.seltalix.app.data.local.entity.NoteEntity? =
        QuickNoteDatabase.getDatabase(activity).noteDao().getNoteById(noteId)
}
