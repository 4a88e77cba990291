/*
 * Finds a note by id in QuickNoteDatabase and parses its analysisDetailJson metadata string into a
 * DocumentAnalysisResponse with DocumentUtils.GSON. Any of these yields null: a missing note, a
 * missing, non-string or blank value, or a failure while reading or parsing. The inner and outer
 * catches log separately.
 */
package app.quota

import android.content.Context
import android.util.Log
import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.model.DocumentAnalysisResponse

// 从本地数据库读取笔记中缓存的文档分析详情
suspend fun loadCachedAnalysis(context: Context, noteId: String): DocumentAnalysisResponse? {
    return try {
        val noteDao = QuickNoteDatabase.getDatabase(context.applicationContext).noteDao()
        val note = noteDao.getNoteById(noteId) ?: return null
        val detailJson = note.metadata?.get("analysisDetailJson") as? String
        if (detailJson.isNullOrBlank()) return null
        try {
            DocumentUtils.GSON.fromJson(detailJson, DocumentAnalysisResponse::class.java)
        } catch (e: Exception) {
            Log.e("DocAnalysisStore", "parse cached detail failed: noteId=$noteId", e)
            null
        }
    } catch (e: Exception) {
        Log.e("DocAnalysisStore", "load cached detail failed: noteId=$noteId", e)
        null
    }
}
