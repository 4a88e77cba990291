/*
 * Saves a note's local source file path through the note DAO, logging success or the caught
 * exception.
 */
package app.document.async

import android.util.Log
import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.ui.document.DocumentAnalysisProgressActivity

class LocalPathSaveCoroutine(
    private val tag: DocumentAnalysisProgressActivity,
    private val docType: String,
    private val backgroundColor: String
) {
    fun run(): Int {
        return try {
            val noteDao = QuickNoteDatabase.getDatabase(tag).noteDao()
            // docType goes in as the path and backgroundColor as the note id; run returns the Log
            // call's int.
            noteDao.updateLocalSourceFilePath(docType, backgroundColor)
            Log.d(
                "DocumentAnalysisProgress",
                "已保存本地文档文件路径到数据库: noteId=" + backgroundColor + ", path=" + docType
            )
        } catch (e: Exception) {
            Log.e("DocumentAnalysisProgress", "保存本地文件路径失败", e)
        }
    }
}
