/*
 * An error event that carries a message for display.
 */
package app.viewmodel

data class ErrorEvent(val message: String) : NoteActionEvent() {
    override fun toString() = "Error(message=$message)"
}
