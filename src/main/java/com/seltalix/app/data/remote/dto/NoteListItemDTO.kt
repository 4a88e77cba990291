package com.seltalix.app.data.remote.dto

/**
 * A note as v2/notes lists it. Times are server text in yyyy-MM-dd'T'HH:mm:ss. folderIds are the folders the note
 * is filed in; type is a numeric kind code (the knowledge base drops kind 99), apart from the noteType name.
 */
data class NoteListItemDTO(
    val id: String,
    val noteType: String,
    val title: String,
    val summary: String? = null,
    val scenario: String? = null,
    val isPinned: Boolean = false,
    val todoCount: Int = 0,
    val completedTodoCount: Int = 0,
    val isArchived: Boolean = false,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val transcriptionSyncStatus: String? = null,
    val sumStatus: String? = null,
    val analysisStatus: String? = null,
    val analysisError: String? = null,
    val analysisRole: String? = null,
    val recordingType: String? = null,
    val transcriptionStatus: String? = null,
    val folderIds: List<Long>? = null,
    val type: Int? = null
)
