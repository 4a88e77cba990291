/*
 * Stores a local source file path for one note through the note DAO, passing the path first and
 * the note id second, and returns the DAO's Int result unchanged.
 */
package app.document.async

import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

/**
 * 更新本地文件路径异步任务
 */
class LocalPathUpdateTask(
    private val activity: DocumentAnalysisReportActivity,
    private val noteId: String,
    private val localSourceFilePath: String
) {

    suspend fun run(): Int {
        val db = com.seltalix.app.data.local.QuickNoteDatabase.getDatabase(activity)
        return db.noteDao().updateLocalSourceFilePath(localSourceFilePath, noteId)
    }
}
