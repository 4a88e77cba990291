package app.viewmodel

/** What a note action reports once it is done: NoteDeletedEvent, FolderUpdatedEvent or ErrorEvent. */
sealed class NoteActionEvent
