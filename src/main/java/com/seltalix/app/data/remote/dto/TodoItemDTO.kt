/*
 * Holds one to-do record; all its dates and times stay plain strings.
 */
package com.seltalix.app.data.remote.dto

/**
 * Only isArchived has a default, false, and it also accepts null.
 */
data class TodoItemDTO(
    val id: Long,
    val content: String,
    val sourceType: String,
    val noteId: String?,
    val dueDate: String?,
    val reminderTime: String?,
    val isCompleted: Boolean,
    val completedAt: String?,
    val isArchived: Boolean? = false,
    val alarmId: Int?,
    val createdAt: String,
    val updatedAt: String
)
