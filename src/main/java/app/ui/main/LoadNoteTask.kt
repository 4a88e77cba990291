/*
 * Reads one note row by id from the local database and maps it to a Note model, returning null
 * when no row matches.
 */
package app.ui.main

import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.model.Note
import com.seltalix.app.data.model.NoteType
import com.seltalix.app.ui.MainActivity

class LoadNoteTask(
    private val activity: MainActivity,
    private val noteId: String
) {
    /**
     * The database query runs directly on the calling thread; OpenNoteTask calls this inside
     * Dispatchers.IO.
     */
    fun load(): Note? {
        val noteEntity = QuickNoteDatabase.getDatabase(activity)
            .noteDao()
            .getNoteById(noteId)

        return if (noteEntity != null) {
            // Id, title, scenario, folder, pin and archive flags, timestamps and metadata are
            // copied from the row. Content, tags, word and character counts and summary are set to
            // empty, zero or null values instead.
            Note(
                id = noteEntity.id,
                title = noteEntity.title,
                content = "",
                type = if (noteEntity.type == "DOCUMENT") NoteType.DOCUMENT else NoteType.DOCUMENT,
                scenario = noteEntity.scenario,
                tags = emptyList(),
                folderId = noteEntity.folderId,
                isPinned = noteEntity.isPinned,
                isArchived = noteEntity.isArchived,
                createdAt = noteEntity.createdAt,
                updatedAt = noteEntity.updatedAt,
                wordCount = 0,
                characterCount = 0,
                summary = null,
                metadata = noteEntity.metadata
            )
        } else {
            null
        }
    }
}
