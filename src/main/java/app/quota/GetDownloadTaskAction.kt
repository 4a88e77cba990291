/*
 * Looks up the download task row for one note and type, using the same noteId_type key as the
 * insert action. It returns the DAO's nullable result.
 */
package app.quota

import android.content.Context
import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.local.entity.DownloadTaskEntity

class GetDownloadTaskAction(private val context: Context, private val noteId: String, private val taskType: DownloadType) {
    suspend fun execute(): DownloadTaskEntity? {
        val dao = QuickNoteDatabase.getDatabase(context).downloadTaskDao()
        val taskId = "${noteId}_${taskType.name.lowercase()}"
        return dao.getTaskById(taskId)
    }
}
