package app.quota

import android.content.Context
import com.seltalix.app.data.local.QuickNoteDatabase

class CompleteDownloadTaskAction(private val context: Context, private val noteId: String, private val taskType: DownloadTaskType, private val filePath: String, private val fileSize: String) {
    suspend fun execute(): Int {
        val dao = QuickNoteDatabase.getDatabase(context).downloadTaskDao()
        val taskId = "${noteId}_${taskType.name.lowercase()}"
        // The id is built the same way as in InsertDownloadTaskAction. Note that fileSize is a
        // String here, while the insert stores totalBytes as an Int.
        return dao.updateTaskCompleted(
                id = taskId,
                status = "COMPLETED",
                localFilePath = filePath,
                fileSize = fileSize,
                updatedAt = System.currentTimeMillis()
        )
    }
}
