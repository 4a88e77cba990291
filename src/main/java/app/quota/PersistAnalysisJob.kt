/*
 * Writes a finished document analysis into Room as two rows keyed by noteId: a full note first,
 * then a lighter list item. Each row is copied and updated when a record already exists, otherwise
 * built new. Response values win, while null or blank ones mostly fall back to what is stored. The
 * note's metadata map carries status, file and role details plus the whole response as JSON, and
 * the list item takes its title from the note just built.
 */
package app.quota

import android.content.Context
import android.util.Log
import kotlin.coroutines.cancellation.CancellationException
import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.local.entity.NoteEntity
import com.seltalix.app.data.local.entity.NoteListItemEntity
import com.seltalix.app.data.model.DocumentAnalysisResponse

/**
 * 落库任务 —— 把分析结果写入 Room（note + noteListItem）。
 * 以 noteId 为主键：已有记录则在其基础上更新，不存在则新建。
 */
class PersistAnalysisJob(
    private val appContext: Context,
    private val noteId: String,
    private val response: DocumentAnalysisResponse,
    private val noteTag: String?,
) {
    /**
     * Any exception from the reads or either write, other than cancellation, is caught and logged,
     * and -1 is returned to the caller. A failure after the note insert leaves the note updated but
     * the list item not.
     */
    @Suppress("TooGenericExceptionCaught")
    suspend fun run(): Number = try {
        val db = QuickNoteDatabase.getDatabase(appContext.applicationContext)
        val noteDao = db.noteDao()
        val listDao = db.noteListItemDao()
        val existing = noteDao.getNoteById(noteId)

        val gson = DocumentUtils.GSON
        // createdAt：优先响应值、其次保留本地已有值、最后兜底当前时间
        val createdAt = DocumentUtils.parseDateMillis(response.createdAt)
            ?: existing?.createdAt
            ?: System.currentTimeMillis()
        // The fallback chain runs on the raw strings, so a non-null but unparseable
        // analysisCompletedAt goes straight to the current time without trying analysisStartedAt
        // or createdAt.
        val completedAt = DocumentUtils.parseDateMillis(
            response.analysisCompletedAt
                ?: response.analysisStartedAt
                ?: response.createdAt,
        ) ?: System.currentTimeMillis()
        // A blank summary counts as absent, so an existing note keeps its content and summary
        // instead of being blanked.
        val summary = response.summary?.takeIf { it.isNotBlank() }
        val summaryJson = response.analysisReport?.let { gson.toJson(it) }
        // 完整响应 JSON → metadata.analysisDetailJson
        val fullJson = gson.toJson(response)

        // Starting from a copy of the stored metadata keeps any keys this job does not touch.
        val merged = existing?.metadata?.toMutableMap() ?: mutableMapOf()
        merged["analysisStatus"] = response.analysisStatus?.takeIf { it.isNotBlank() } ?: "COMPLETED"
        // The lambda ends in an assignment and so yields Unit, which means the removal runs only
        // when the value is null or blank; this clears stale entries left by an earlier run.
        response.analysisError?.takeIf { it.isNotBlank() }?.let { merged["analysisError"] = it }
            ?: merged.remove("analysisError")
        response.fileUrl?.takeIf { it.isNotBlank() }?.let { merged["fileUrl"] = it }
            ?: merged.remove("fileUrl")
        response.fileName?.takeIf { it.isNotBlank() }?.let { merged["fileName"] = it }
            ?: merged.remove("fileName")
        response.scenario?.takeIf { it.isNotBlank() }?.let { merged["analysisScenario"] = it }
            ?: merged.remove("analysisScenario")
        response.analysisRole?.takeIf { it.isNotBlank() }?.let { merged["analysisRole"] = it }
            ?: merged.remove("analysisRole")
        // With this key and analysisStatus always set, merged is never empty, so the takeIf below
        // always keeps it and metadata is never null.
        merged["analysisDetailJson"] = fullJson

        val note = if (existing != null) {
            existing.copy(
                title = response.title ?: response.fileName ?: existing.title,
                content = summary ?: existing.content,
                type = "DOCUMENT",
                summary = summary ?: existing.summary,
                summaryJson = summaryJson ?: existing.summaryJson,
                todoCount = response.todoCount,
                metadata = merged.takeIf { it.isNotEmpty() }?.toMap(),
                serverId = existing.serverId ?: noteId,
                syncStatus = "SYNCED",
                lastSyncTime = System.currentTimeMillis(),
                updatedAt = completedAt,
                scenario = response.scenario ?: existing.scenario,
                transcriptionSyncStatus = response.transcriptionSyncStatus ?: existing.transcriptionSyncStatus,
            )
        } else {
            NoteEntity(
                id = noteId,
                title = response.title ?: response.fileName ?: "未命名文档",
                content = summary ?: "",
                type = "DOCUMENT",
                tags = emptyList(),
                createdAt = createdAt,
                updatedAt = completedAt,
                todoCount = response.todoCount,
                summary = summary,
                summaryJson = summaryJson,
                metadata = merged.takeIf { it.isNotEmpty() }?.toMap(),
                serverId = noteId,
                syncStatus = "SYNCED",
                lastSyncTime = System.currentTimeMillis(),
                scenario = response.scenario,
                transcriptionSyncStatus = response.transcriptionSyncStatus,
            )
        }
        // The note is written before the list item is read, and the item's title is copied from
        // this note, e.g. a response with no title but fileName "a.pdf" gives both rows "a.pdf".
        noteDao.insertNote(note)

        // 同步更新列表项记录
        val existingItem = listDao.getNoteById(noteId)

        val item = if (existingItem != null) {
            // analysisError is taken straight from the response, so null clears it here, unlike
            // the other fields that fall back. analysisStatus gets no "COMPLETED" default here,
            // unlike in the metadata.
            existingItem.copy(
                title = note.title,
                noteType = "DOCUMENT",
                scenario = response.scenario ?: existingItem.scenario,
                updatedAt = completedAt,
                todoCount = response.todoCount,
                summary = summary ?: existingItem.summary,
                transcriptionSyncStatus = response.transcriptionSyncStatus ?: existingItem.transcriptionSyncStatus,
                analysisStatus = response.analysisStatus ?: existingItem.analysisStatus,
                analysisError = response.analysisError,
                analysisRole = response.analysisRole ?: existingItem.analysisRole,
            )
        } else {
            NoteListItemEntity(
                id = noteId,
                title = note.title,
                noteType = "DOCUMENT",
                scenario = response.scenario,
                createdAt = createdAt,
                updatedAt = completedAt,
                todoCount = response.todoCount,
                summary = summary,
                transcriptionSyncStatus = response.transcriptionSyncStatus,
                analysisStatus = response.analysisStatus,
                analysisError = response.analysisError,
                analysisRole = response.analysisRole,
            )
        }
        // Whatever this insert returns becomes the value of run().
        listDao.insertNote(item)
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine still stops; only other failures turn into -1.
        if (e is CancellationException) throw e
        Log.e("DocAnalysisStore", "persist failed: noteId=$noteTag", e)
        -1L
    }
}
