/*
 * Stores a local source file path for a note id through the note DAO and logs the outcome; any
 * exception from the update is caught and logged, not rethrown.
 */
package app.document.async

import android.util.Log
import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.ui.document.DocumentAnalysisProgressActivity

class LocalPathSaver(
    private val activity: DocumentAnalysisProgressActivity,
    private val path: String,
    private val noteId: String,
) {
    suspend fun save(): Int {
        // Both branches yield the Int returned by Log, so the return value reflects logging, not
        // the database update.
        return try {
            QuickNoteDatabase.getDatabase(this.activity).noteDao().updateLocalSourceFilePath(this.path, this.noteId)
            Log.d("DocumentAnalysisProgress", "已保存本地文档文件路径到数据库: noteId=${this.noteId}, path=${this.path}")
        } catch (e: Exception) {
            Log.e("DocumentAnalysisProgress", "保存本地文件路径失败", e)
        }
    }
}
