/*
 * An event that carries the id of the deleted note.
 */
package app.viewmodel

data class NoteDeletedEvent(val noteId: String) : NoteActionEvent() {
    override fun toString() = "Deleted(noteId=$noteId)"
}
