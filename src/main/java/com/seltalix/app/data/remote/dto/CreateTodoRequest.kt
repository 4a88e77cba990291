package com.seltalix.app.data.remote.dto

/**
 * Only noteId has a default; callers must pass dueDate and reminderTime explicitly.
 */
data class CreateTodoRequest(
    val content: String,
    val noteId: String? = null,
    val dueDate: String?,
    val reminderTime: String?
)
