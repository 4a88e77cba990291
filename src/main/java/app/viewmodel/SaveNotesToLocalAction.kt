package app.viewmodel

import android.util.Log
import com.seltalix.app.data.local.entity.NoteEntity
import com.seltalix.app.data.local.entity.NoteListItemEntity
import com.seltalix.app.data.remote.dto.NoteListItemDTO

internal class SaveNotesToLocalAction(
    private val notes: List<NoteListItemDTO>,
    private val viewModel: KnowledgeBaseViewModel
) {
    suspend operator fun invoke() {
        val database = viewModel.database
        try {
            notes.size

            val localAllNotes = database.noteListItemDao().getAllNotes()
            localAllNotes.map { it.id }.toSet()

            val deletedNoteIds = viewModel.getDeletedNoteIds()
            // Notes whose id is in the view model's deleted set are neither written nor turned
            // into list items.
            val validNotes = notes.filter { note ->
                if (deletedNoteIds.contains(note.id)) {
                    note.id
                    note.title
                    false
                } else {
                    true
                }
            }

            val localListItemEntities = validNotes.map { note ->
                note.id
                note.title
                note.noteType
                note.scenario

                // Whether a stored full note exists decides the branch: merge the server fields
                // into it, or create a fresh entity.
                val existingNoteEntity = database.noteDao().getNoteById(note.id)

                var finalStartTime: Long?
                var finalEndTime: Long?

                if (existingNoteEntity != null) {
                    // Starts from the stored metadata and overwrites only keys whose server value
                    // is non-null. For example, stored {recordingType=a, analysisStatus=x}, with
                    // server recordingType b and a null analysisStatus, gives {recordingType=b,
                    // analysisStatus=x}.
                    val updatedMetadata = (existingNoteEntity.metadata?.toMutableMap() ?: mutableMapOf())

                    note.recordingType?.let { updatedMetadata["recordingType"] = it }
                    note.transcriptionStatus?.let { updatedMetadata["transcriptionStatus"] = it }
                    note.analysisStatus?.let { updatedMetadata["analysisStatus"] = it }
                    note.analysisError?.let { updatedMetadata["analysisError"] = it }
                    note.analysisRole?.let { updatedMetadata["analysisRole"] = it }

                    note.id
                    note.startTime
                    note.endTime
                    existingNoteEntity.startTime
                    existingNoteEntity.endTime

                    // A missing server time, or one that parseTimestamp turns into null, falls
                    // back to the stored time, so a sync never clears a known start or end time.
                    finalStartTime = note.startTime?.let { viewModel.parseTimestamp(it) } ?: existingNoteEntity.startTime
                    finalEndTime = note.endTime?.let { viewModel.parseTimestamp(it) } ?: existingNoteEntity.endTime

                    // Only metadata, updatedAt, sync status and the times change; title, type,
                    // content, tags and createdAt keep their stored values.
                    val updatedEntity = existingNoteEntity.copy(
                        metadata = updatedMetadata.toMap(),
                        updatedAt = viewModel.parseTimestamp(note.updatedAt) ?: System.currentTimeMillis(),
                        transcriptionSyncStatus = note.transcriptionSyncStatus,
                        startTime = finalStartTime,
                        endTime = finalEndTime
                    )
                    database.noteDao().insertNote(updatedEntity)

                    note.id
                    note.transcriptionSyncStatus
                    note.recordingType
                    note.transcriptionStatus
                    updatedEntity.startTime
                    updatedEntity.endTime

                    updatedEntity
                } else {
                    // New metadata holds only the non-null server fields and is stored as null
                    // when there are none.
                    val metadata = mutableMapOf<String, Any>()
                    note.recordingType?.let { metadata["recordingType"] = it }
                    note.transcriptionStatus?.let { metadata["transcriptionStatus"] = it }
                    note.analysisStatus?.let { metadata["analysisStatus"] = it }
                    note.analysisError?.let { metadata["analysisError"] = it }
                    note.analysisRole?.let { metadata["analysisRole"] = it }

                    // A new note starts with empty content and tags, and both timestamps default
                    // to now when parseTimestamp yields null.
                    val newEntity = NoteEntity(
                        id = note.id,
                        title = note.title,
                        content = "",
                        type = note.noteType,
                        tags = emptyList(),
                        createdAt = viewModel.parseTimestamp(note.createdAt) ?: System.currentTimeMillis(),
                        updatedAt = viewModel.parseTimestamp(note.updatedAt) ?: System.currentTimeMillis(),
                        transcriptionSyncStatus = note.transcriptionSyncStatus,
                        metadata = if (metadata.isNotEmpty()) metadata.toMap() else null,
                        startTime = note.startTime?.let { viewModel.parseTimestamp(it) },
                        endTime = note.endTime?.let { viewModel.parseTimestamp(it) }
                    )
                    database.noteDao().insertNote(newEntity)

                    note.id
                    note.transcriptionSyncStatus
                    note.recordingType
                    note.transcriptionStatus
                    note.startTime
                    note.endTime
                    newEntity.startTime
                    newEntity.endTime

                    newEntity
                }

                // This list item is the lambda's result in both branches and is built from the
                // server note; the entity values above are not used here.
                NoteListItemEntity(
                    id = note.id,
                    title = note.title,
                    noteType = note.noteType,
                    scenario = note.scenario,
                    updatedAt = viewModel.parseTimestamp(note.updatedAt) ?: System.currentTimeMillis(),
                    createdAt = viewModel.parseTimestamp(note.createdAt) ?: System.currentTimeMillis(),
                    todoCount = note.todoCount,
                    completedTodoCount = note.completedTodoCount,
                    isPinned = note.isPinned,
                    isArchived = note.isArchived,
                    summary = note.summary,
                    transcriptionSyncStatus = note.transcriptionSyncStatus,
                    analysisStatus = note.analysisStatus,
                    analysisError = note.analysisError,
                    analysisRole = note.analysisRole,
                    endTime = note.endTime?.let { viewModel.parseTimestamp(it) },
                    sumStatus = note.sumStatus
                )
            }

            if (localListItemEntities.isNotEmpty()) {
                // All list items go in one batch, only after every full note has been written.
                database.noteListItemDao().insertNotes(localListItemEntities)
                localListItemEntities.size
            }

            // Server ids come from the unfiltered list, so a note skipped as deleted but still
            // sent by the server is not removed here.
            val serverNoteIds = notes.map { it.id }.toSet()

            val localAllNotesAfterSync = database.noteListItemDao().getAllNotes()
            val localNoteIds = localAllNotesAfterSync.map { it.id }.toSet()

            // Local ids minus server ids: local {1,2,3} against server {2,3,4} gives {1}, the
            // notes to drop.
            val deletedNoteIdsAfterSync = localNoteIds - serverNoteIds

            if (deletedNoteIdsAfterSync.isNotEmpty()) {
                deletedNoteIdsAfterSync.forEach { noteId ->
                    database.noteListItemDao().deleteNoteById(noteId)
                    database.noteDao().deleteNoteById(noteId)
                    val timestamp = System.currentTimeMillis()
                    database.todoDao().archiveTodosByNoteId(noteId, timestamp)
                }

                deletedNoteIdsAfterSync.size
            }

        } catch (e: Exception) {
            Log.e("MainViewModel", "保存笔记到本地数据库失败", e)
        }
    }
}
