/*
 * An event that carries the id of the affected note.
 */
package app.viewmodel

data class FolderUpdatedEvent(val noteId: String) : NoteActionEvent() {
    override fun toString() = "FolderUpdated(noteId=$noteId)"
}
