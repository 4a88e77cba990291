package app.viewmodel

/** The home list's tabs: every note, the todos, or the analysed documents. */
enum class NoteFilter {
    ALL,
    TODO,
    DOCUMENT
}
