/*
 * Builds a download task row keyed by note and type and writes it with the DAO's insert-or-update
 * call, returning that call's Long result.
 */
package app.quota

import android.content.Context
import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.local.entity.DownloadTaskEntity

class InsertDownloadTaskAction(private val context: Context, private val noteId: String, private val taskType: DownloadType, private val taskId: String, private val status: String, private val progress: Int, private val startTime: Long?) {
    suspend fun execute(): Long {
        val dao = QuickNoteDatabase.getDatabase(context).downloadTaskDao()
        // The row key is noteId, an underscore and the lowercased type name; for example, note n1
        // with a type constant X gives n1_x. taskId is stored in its own column and is not part of
        // the key.
        val id = "${noteId}_${taskType.name.lowercase()}"
        // One timestamp fills updatedAt, and also createdAt when startTime is null.
        val now = System.currentTimeMillis()
        val task =
                DownloadTaskEntity(
                        id = id,
                        noteId = noteId,
                        taskType = taskType.name.lowercase(),
                        taskId = taskId,
                        status = status,
                        progress = progress,
                        createdAt = startTime ?: now,
                        updatedAt = now
                )
        return dao.insertOrUpdate(task)
    }
}
