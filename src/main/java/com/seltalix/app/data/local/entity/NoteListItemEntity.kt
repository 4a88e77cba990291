package com.seltalix.app.data.local.entity

/**
 * Only id, title, noteType, updatedAt and createdAt must be given; counts default to zero, flags
 * to false, the rest to null.
 */
data class NoteListItemEntity(
    val id: String,
    val title: String,
    val noteType: String,
    val scenario: String? = null,
    val updatedAt: Long,
    val createdAt: Long,
    val todoCount: Int = 0,
    val completedTodoCount: Int = 0,
    val isPinned: Boolean = false,
    val isArchived: Boolean = false,
    val summary: String? = null,
    val transcriptionSyncStatus: String? = null,
    val analysisStatus: String? = null,
    val analysisError: String? = null,
    val analysisRole: String? = null,
    val endTime: Long? = null,
    val sumStatus: String? = null
)
