package app.viewmodel

import com.seltalix.app.data.remote.dto.NoteListItemDTO
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 加载每日速览笔记区块 — 从 QuickNoteDatabase 拉取最近笔记并包装为 DTO
 *
 * 待办计数优先从 todoDao 实时统计，元数据字段取自 noteDao 中的原始笔记，
 * 最终转换为 NoteListItemDTO 列表。
 */
class RecentNotesLoader(
    private val repository: KnowledgeBaseViewModel
) {
    suspend operator fun invoke(): List<NoteListItemDTO> {
        // Get recent notes from database (limit to 5)
        val notes = repository.database.noteListItemDao().getRecentNotes(5)
        
        // Wrap notes in NoteListItemDTO
        return notes.map { note ->
            // Get todo counts for this note
            val (todoCount, completedTodoCount) = try {
                val currentTime = System.currentTimeMillis()
                val validTodoCount = repository.database.todoDao().getValidTodoCountByNoteId(note.id, currentTime)
                val completedCount = repository.database.todoDao().getCompletedTodoCountByNoteId(note.id)
                validTodoCount to completedCount
            } catch (e: Exception) {
                // Both counts fall back together, even when only the completed-count query failed.
                note.todoCount to note.completedTodoCount // fallback to cached values
            }
            // Get metadata fields from the original note
            val originalNote = repository.database.noteDao().getNoteById(note.id)
            // The cast yields null when the note is not found, the key is absent, or the value is
            // not a String.
            val transcriptionStatus = originalNote?.metadata?.get("transcriptionStatus") as? String
            val recordingType = originalNote?.metadata?.get("recordingType") as? String
            
            // SimpleDateFormat without a set time zone uses the device's default zone. So epoch 0
            // on a UTC+8 device becomes "1970-01-01T08:00:00", with no offset in the string.
            // endTime stays null when the note has none.
            NoteListItemDTO(
                id = note.id,
                noteType = note.noteType,
                title = note.title,
                summary = note.summary,
                scenario = note.scenario,
                isPinned = note.isPinned,
                todoCount = todoCount,
                completedTodoCount = completedTodoCount,
                isArchived = note.isArchived,
                createdAt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Date(note.createdAt)),
                updatedAt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Date(note.updatedAt)),
                endTime = note.endTime?.let { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Date(it)) },
                sumStatus = note.sumStatus,
                transcriptionSyncStatus = note.transcriptionSyncStatus,
                analysisStatus = note.analysisStatus,
                analysisError = note.analysisError,
                analysisRole = note.analysisRole,
                transcriptionStatus = transcriptionStatus,
                recordingType = recordingType
            )
        }
    }
}
