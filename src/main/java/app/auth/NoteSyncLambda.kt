/*
 * Pushes one locally stored note to the server and records the outcome in the local note table.
 * With no logged-in user it succeeds without doing anything. Otherwise it loads the note, marks it
 * SYNCING, and either creates it on the server when it has no serverId or updates the existing
 * server note. Success stores the server id through markAsSynced, while a failed or empty response
 * resets the status to LOCAL and returns a failure.
 */
package app.auth

import android.util.Log
import com.seltalix.app.data.model.Note
import com.seltalix.app.data.model.NoteType

/**
 * 将单条本地笔记同步到服务器。
 */
class NoteSyncLambda(
    private val repository: UserRepository2,
    private val noteId: String
) {
    suspend operator fun invoke(): Result<Unit> = try {
        if (!repository.tokenManager.isLoggedIn()) {
            Result.success(Unit)
        } else {
            val noteDao = repository.database.noteDao()
            // A missing note returns a failure before any status is changed.
            val note = noteDao.getNoteById(noteId)
                ?: return Result.failure(Exception("笔记不存在"))

            // 更新同步状态
            noteDao.updateSyncStatus(
                "SYNCING", System.currentTimeMillis(), noteId
            )

            // A null serverId means the server has never received this note, so it is created
            // rather than updated.
            if (note.serverId == null) {
                // 新笔记，上传到服务器
                val requestNote = Note(
                    id = note.id,
                    title = note.title,
                    content = note.content,
                    type = if (note.type == "DOCUMENT") NoteType.DOCUMENT else NoteType.DOCUMENT,
                    scenario = note.scenario,
                    tags = note.tags,
                    folderId = note.folderId,
                    isPinned = note.isPinned,
                    isArchived = note.isArchived,
                    createdAt = note.createdAt,
                    updatedAt = note.updatedAt,
                    todoCount = note.todoCount,
                    completedTodoCount = note.completedTodoCount,
                    summary = note.summary,
                    metadata = note.metadata
                )

                // Both branches send the same Note built from the local row. Only the API call and
                // the id stored afterwards differ.
                val res = repository.apiService.createNote(requestNote)
                if (res.isSuccessful && res.body() != null) {
                    // A create counts as done only when the body carries a data note, whose id
                    // becomes the local serverId. A 2xx status with null data puts the row back to
                    // LOCAL and fails.
                    val serverNote = res.body()!!.data
                    if (serverNote == null) {
                        noteDao.updateSyncStatus(
                            "LOCAL", System.currentTimeMillis(), noteId
                        )
                        Result.failure(Exception("服务器返回数据为空"))
                    } else {
                        noteDao.markAsSynced(
                            serverNote.id, System.currentTimeMillis(), noteId
                        )
                        Result.success(Unit)
                    }
                } else {
                    noteDao.updateSyncStatus(
                        "LOCAL", System.currentTimeMillis(), noteId
                    )
                    Result.failure(Exception("上传失败"))
                }
            } else {
                // 已有服务器 ID，更新服务器上的笔记
                val requestNote = Note(
                    id = note.id,
                    title = note.title,
                    content = note.content,
                    type = if (note.type == "DOCUMENT") NoteType.DOCUMENT else NoteType.DOCUMENT,
                    scenario = note.scenario,
                    tags = note.tags,
                    folderId = note.folderId,
                    isPinned = note.isPinned,
                    isArchived = note.isArchived,
                    createdAt = note.createdAt,
                    updatedAt = note.updatedAt,
                    todoCount = note.todoCount,
                    completedTodoCount = note.completedTodoCount,
                    summary = note.summary,
                    metadata = note.metadata
                )

                // An update keeps the existing serverId, so markAsSynced stores the same id again
                // with the new time.
                val res = repository.apiService.updateNote(note.serverId.toString(), requestNote)
                if (res.isSuccessful && res.body() != null) {
                    noteDao.markAsSynced(
                        note.serverId, System.currentTimeMillis(), noteId
                    )
                    Result.success(Unit)
                } else {
                    noteDao.updateSyncStatus(
                        "LOCAL", System.currentTimeMillis(), noteId
                    )
                    Result.failure(Exception("更新失败"))
                }
            }
        }
    } catch (e: Exception) {
        // Exceptions from the DAO or the network calls are logged and returned as a failed Result
        // instead of being thrown.
        Log.e("DataSyncService", "同步笔记失败", e)
        Result.failure(e)
    }
}
