/*
 * Marks the download task for one note and type as completed. It stores the file path, the URL and
 * a new update time, and returns the DAO's Int result unchanged.
 */
package app.quota

import android.content.Context
import com.seltalix.app.data.local.QuickNoteDatabase

/**
 * filePath and fileUrl may be null and are passed to the update as they are.
 */
class CompleteDownloadTaskAction(private val context: Context, private val noteId: String, private val taskType: DownloadType, private val filePath: String?, private val fileUrl: String?) {
    suspend fun execute(): Int {
        val dao = QuickNoteDatabase.getDatabase(context).downloadTaskDao()
        val taskId = "${noteId}_${taskType.name.lowercase()}"
        // The id is built the same way as in InsertDownloadTaskAction.
        return dao.updateTaskCompleted(
                id = taskId,
                status = "COMPLETED",
                filePath = filePath,
                fileUrl = fileUrl,
                updatedAt = System.currentTimeMillis()
        )
    }
}
