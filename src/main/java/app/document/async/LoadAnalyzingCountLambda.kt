/*
 * Fetches up to 100 document-analysis notes from the API in one page request and counts those
 * whose status marks them as still in progress. The count goes to BadgeUpdater on the main thread.
 * A non-success response is logged and hides progress through hideAnalysisProgress. An exception
 * takes a separate path that hides it through hideAnalysisProgressAlt. Both UI paths switch to the
 * main dispatcher, so the caller may run this on any dispatcher.
 */
package app.document.async

import android.util.Log
import com.seltalix.app.data.api.PageResponse
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.remote.dto.ApiResponse
import com.seltalix.app.data.remote.dto.NoteListItemDTO
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

/**
 * 统计文档分析记录中状态为 PENDING/ANALYZING/PROCESSING 的数量，并在主线程更新界面。
 */
suspend fun loadAnalyzingCount(activity: DocumentAnalysisActivityNew) {
    try {
        val apiService = KoinJavaComponent.get(QuickNoteApiService::class.java, null, null) as QuickNoteApiService
        // Only page 1 with size 100 is requested, so the count can never exceed 100 even if more
        // notes are in progress.
        val response = apiService.getNotes(
            type = "DOCUMENT_ANALYSIS", page = 1, size = 100,
        )
        if (response.isSuccessful() && response.body() != null) {
            val apiResponse: ApiResponse<PageResponse<NoteListItemDTO>> = response.body()!!
            val noteResponse: PageResponse<NoteListItemDTO>? = apiResponse.data
            // A null data payload or null content list becomes an empty list, so the badge is
            // still updated, with zero.
            val notes: List<NoteListItemDTO> = noteResponse?.content ?: emptyList()
            for (note in notes) {
                note.id
                note.analysisStatus
                note.noteType
            }
            var analyzingCount = 0
            if (notes.isNotEmpty()) {
                for (note in notes) {
                    val analysisStatus = (note.analysisStatus ?: "")
                    // The match is a case-sensitive substring test, and a null status becomes an
                    // empty string, which never matches any of the three words.
                    val isAnalyzing = (analysisStatus.contains("PENDING") ||
                            analysisStatus.contains("ANALYZING") ||
                            analysisStatus.contains("PROCESSING"))
                    if (isAnalyzing) {
                        note.id
                        analyzingCount++
                    }
                }
            }
            // BadgeUpdater touches views, so it must run on the main thread, not on the caller's
            // dispatcher.
            withContext(Dispatchers.Main) {
                BadgeUpdater(analyzingCount, activity).update()
            }
            // Returning here keeps the success path from falling through to the failure log and
            // hideAnalysisProgress.
            return
        }
        // 非成功响应：记录HTTP状态码与消息
        Log.e(
            "DocumentAnalysis",
            "loadAnalyzingCount: API调用失败, code=" + response.code() +
                    ", message=" + response.message(),
        )
        withContext(Dispatchers.Main) { activity.hideAnalysisProgress() }
    } catch (e: Exception) {
        Log.e("DocumentAnalysis", "加载正在分析的记录数量失败", e)
        withContext(Dispatchers.Main) { activity.hideAnalysisProgressAlt() }
    }
}
