/*
 * Fields are nullable without defaults, so callers must supply each one, possibly null.
 */
package com.seltalix.app.data.remote.dto

data class UpdateTodoRequest(
    val content: String?,
    val dueDate: String?,
    val reminderTime: String?
)
