/*
 * Marks one stored download task as FAILED with the given message and current time, returning the
 * row count the DAO reports.
 */
package app.quota

import android.content.Context
import com.seltalix.app.data.local.QuickNoteDatabase

class MarkDownloadFailedAction(
    private val context: Context,
    private val noteId: String,
    private val taskType: DownloadType,
    private val errorMessage: String
) {
    suspend operator fun invoke(): Int {
        val db = QuickNoteDatabase.getDatabase(context)
        // Ids join note id and lowercased type name, e.g. note n1 with a type named AUDIO gives
        // n1_audio.
        val taskId = "${noteId}_${taskType.name.lowercase()}"
        return db.downloadTaskDao().updateTaskFailed(
            id = taskId,
            status = "FAILED",
            errorMessage = errorMessage,
            updatedAt = System.currentTimeMillis()
        )
    }
}
