package com.seltalix.app.data.local.entity

import com.seltalix.app.data.model.Note
import com.seltalix.app.data.model.NoteType
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Note entity - includes sync-related fields
 */
data class NoteEntity(
    val id: String,
    val title: String,
    val content: String,
    val type: String,
    val tags: List<String>,
    val createdAt: Long,
    val updatedAt: Long,
    val isArchived: Boolean = false,
    val todoCount: Int = 0,
    val completedTodoCount: Int = 0,
    val summary: String? = null,
    val summaryJson: String? = null,  // Summary details as JSON
    val metadata: Map<String, Any>? = null,
    
    // Sync-related fields
    val serverId: String? = null,     // Server-side ID
    val syncStatus: String = "LOCAL", // Sync status
    val needsUpload: Boolean = true,  // Needs upload
    val lastSyncTime: Long? = null,   // Last sync time
    
    val folderId: String? = null,     // Folder ID
    val isPinned: Boolean = false,    // Is pinned
    val scenario: String? = null,     // Scenario type
    val transcriptionSyncStatus: String? = null,  // Transcription sync status
    
    // Summary status
    val sumStatus: String? = null,
    
    // Time fields
    val startTime: Long? = null,      // Start time of the note
    val endTime: Long? = null,        // End time of the note
    
    // Local source audio file path
    val localSourceFilePath: String? = null  // Local path of the original audio file
) {
    /**
     * Convert to Note model
     */
    fun toNote() = Note(
        id = id,
        title = title,
        content = content,
        type = when (type) {
            "DOCUMENT" -> NoteType.DOCUMENT
            else -> NoteType.DOCUMENT  // 默认都是 DOCUMENT
        },
        scenario = scenario,  // Scenario field
        tags = tags,
        folderId = folderId,  // Folder ID
        isPinned = isPinned,  // Pinned status
        isArchived = isArchived,
        createdAt = createdAt,
        updatedAt = updatedAt,
        todoCount = todoCount,
        completedTodoCount = completedTodoCount,
        summary = summary,  // Summary text
        metadata = metadata  // Metadata
    )
    
    /**
     * fromNote leaves every field Note lacks at its default: syncStatus "LOCAL", needsUpload true,
     * and serverId, summaryJson, times and file path null. Rebuilding a stored entity from its
     * Note therefore drops that data.
     */
    companion object {
        /**
         * Parse datetime string (e.g., "2026-01-05T00:52:39") to timestamp (milliseconds)
         * Returns null if parsing fails
         */
        private fun parseDateTimeToLong(dateStr: String): Long? {
            // A new formatter is made on every call because SimpleDateFormat is not thread-safe.
            return try {
                // No zone is set, so the device's default time zone is used. "2026-01-05T00:52:39"
                // gives 1767574359000 in UTC, but a different value elsewhere. Leniency is left
                // on, so month 13 rolls into the next year, and trailing text such as ".123" is
                // ignored.
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(dateStr)?.time
            } catch (e: Exception) {
                // Unparseable input yields null rather than throwing.
                null
            }
        }
        
        /**
         * Create from Note model
         */
        fun fromNote(note: Note) = NoteEntity(
            id = note.id,
            title = note.title,
            content = note.content,
            type = note.type.name,
            tags = note.tags,
            createdAt = note.createdAt,
            updatedAt = note.updatedAt,
            isArchived = note.isArchived,
            todoCount = note.todoCount,
            completedTodoCount = note.completedTodoCount,
            summary = note.summary,  // Summary text
            summaryJson = null,  // Not saved when converting from Note model
            metadata = note.metadata,  // Metadata
            folderId = note.folderId,
            isPinned = note.isPinned,
            scenario = note.scenario
        )
    }
}
