/*
 * Routes a tapped note to the right document-analysis screen. It uses a cached analysis when the
 * note's metadata already says the analysis is complete, and otherwise fetches the detail from the
 * API. The result decides between the report screen and the progress screen. Status and role are
 * read first from the fetched detail, then from note metadata, then from fixed defaults. The two
 * extract helpers take the first non-blank metadata value from an ordered list of key spellings.
 */
package app.document

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.LifecycleCoroutineScope
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.model.DocumentAnalysisResponse
import com.seltalix.app.data.model.Note
import com.seltalix.app.data.model.NoteType
import app.quota.DocumentUtils
import app.quota.loadCachedAnalysis
import com.seltalix.app.ui.document.DocumentAnalysisProgressActivity
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Holds no state, so every call depends only on its arguments.
 */
object DocumentAnalysisRouter {

    /**
     * Only DOCUMENT notes start any work; every other type just shows a toast. onLoadingChange is
     * called with true and later false only on the network path.
     */
    fun openNoteByType(
        context: Context,
        lifecycleScope: LifecycleCoroutineScope,
        api: QuickNoteApiService,
        note: Note,
        onLoadingChange: (Boolean) -> Unit
    ) {
        when (note.type) {
            NoteType.DOCUMENT -> {
                // The cache read and save use the application context, while intents and toasts
                // use the caller's context.
                val appContext = context.applicationContext
                lifecycleScope.launch {
                    // Uppercasing lets a stored "completed" match the check below.
                    val status = extractAnalysisStatus(note)?.uppercase()
                    
                    // 缓存优先
                    if (status == "COMPLETED") {
                        val cachedResponse = withContext(Dispatchers.IO) {
                            loadCachedAnalysis(appContext, note.id)
                        }
                        // A missing cache entry falls through to the network request, even though
                        // the metadata said COMPLETED.
                        if (cachedResponse != null) {
                            val reportIntent = Intent(context, DocumentAnalysisReportActivity::class.java)
                            reportIntent.putExtra("note_id", note.id)
                            reportIntent.putExtra("analysis_type", note.scenario)
                            val syncStatus = note.metadata?.get("transcriptionSyncStatus") as? String
                            if (syncStatus != null) {
                                reportIntent.putExtra("transcriptionSyncStatus", syncStatus)
                            }
                            reportIntent.putExtra("extra_initial_detail", cachedResponse)
                            // True here because the attached detail came from the cache; the
                            // network path passes false instead.
                            reportIntent.putExtra("extra_skip_fetch", true)
                            context.startActivity(reportIntent)
                            return@launch
                        }
                    }
                    
                    // 无缓存才网络请求
                    onLoadingChange(true)
                    try {
                        val response = withContext(Dispatchers.IO) {
                            api.getDocumentAnalysisDetail(note.id)
                        }
                        if (response.isSuccessful) {
                            // A successful response can still have a null body or data. In that
                            // case detail is null, both status sources are null, and navigation
                            // falls back to PENDING.
                            val detail = response.body()?.data
                            if (detail != null) {
                                suspendCoroutineUninterceptedOrReturn { DocumentUtils.saveDocumentAnalysis(appContext, note.id, detail, it) }
                            }
                            navigateToAnalysis(context, note, detail, detail?.analysisStatus)
                        } else {
                            Toast.makeText(context, "获取文档状态失败，进入进度页面", Toast.LENGTH_SHORT).show()
                            // The metadata status read earlier serves as the fallback, so a
                            // COMPLETED note whose fetch failed still opens the report screen.
                            navigateToAnalysis(context, note, null, status)
                        }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        Toast.makeText(context, "网络异常，进入进度页面", Toast.LENGTH_SHORT).show()
                        navigateToAnalysis(context, note, null, null)
                    } finally {
                        // Runs after navigation, on error and on cancellation, so the loading
                        // state is always cleared.
                        onLoadingChange(false)
                    }
                }
            }
            else -> {
                Toast.makeText(context, "语音功能暂不可用", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun navigateToAnalysis(
        context: Context,
        note: Note,
        detail: DocumentAnalysisResponse?,
        fallbackStatus: String?
    ) {
        // Precedence is detail status, then fallback, then PENDING. For example, a null detail
        // with fallback "completed" gives "COMPLETED" and opens the report.
        val normalizedStatus = detail?.analysisStatus?.uppercase() 
            ?: fallbackStatus?.uppercase() 
            ?: "PENDING"
        
        // COMPLETED -> 跳转报告页
        if (normalizedStatus == "COMPLETED") {
            val reportIntent = Intent(context, DocumentAnalysisReportActivity::class.java)
            reportIntent.putExtra("note_id", note.id)
            reportIntent.putExtra("analysis_type", note.scenario)
            val syncStatus = note.metadata?.get("transcriptionSyncStatus") as? String
            if (syncStatus != null) {
                reportIntent.putExtra("transcriptionSyncStatus", syncStatus)
            }
            if (detail != null) {
                reportIntent.putExtra("extra_initial_detail", detail)
            }
            reportIntent.putExtra("extra_skip_fetch", false)
            context.startActivity(reportIntent)
            return
        }
        
        // 其他状态 -> 跳转进度页
        val shouldPromptStart = normalizedStatus == "PENDING" || normalizedStatus == "CANCELLED"
        val shouldShowTypeDialog = normalizedStatus == "TYPE_CHECKING" || 
            normalizedStatus == "TYPE_MISMATCH"
        
        // Resolved in the same order as status, ending at READER when neither source has a role.
        val role = detail?.analysisRole?.uppercase() 
            ?: extractAnalysisRole(note)?.uppercase()
            ?: "READER"
        
        // The progress screen gets the detail under "initial_detail", not the
        // "extra_initial_detail" key used for the report screen.
        val intent = Intent(context, DocumentAnalysisProgressActivity::class.java)
        intent.putExtra("note_id", note.id)
        intent.putExtra("analysis_type", note.scenario)
        intent.putExtra("initial_status", normalizedStatus)
        intent.putExtra("should_prompt_start", shouldPromptStart)
        intent.putExtra("should_show_type_mismatch_dialog", shouldShowTypeDialog)
        if (detail != null) {
            intent.putExtra("initial_detail", detail)
        }
        intent.putExtra("analysis_role", role)
        context.startActivity(intent)
    }

    /**
     * Returns the original case; callers uppercase it. For metadata {"analysisStatus": " ",
     * "document_status": "Completed"}, the blank value is skipped and "Completed" is returned.
     */
    fun extractAnalysisStatus(note: Note): String? {
        val metadata = note.metadata ?: return null
        val keys = listOf(
            "analysisStatus",
            "analysis_status",
            "documentAnalysisStatus",
            "document_analysis_status",
            "documentStatus",
            "document_status"
        )
        keys.forEach { key ->
            val value = metadata[key]
            // forEach is inline, so each return here exits the whole function with the first
            // match.
            when (value) {
                is String -> if (value.isNotBlank()) return value
                null -> Unit
                else -> {
                    // Non-string values such as numbers are converted with toString() and accepted
                    // if the result is non-blank.
                    val valueStr = value.toString()
                    if (valueStr.isNotBlank()) return valueStr
                }
            }
        }
        return null
    }

    /**
     * Uses the same first-non-blank rule as extractAnalysisStatus, over the role key spellings.
     */
    fun extractAnalysisRole(note: Note): String? {
        val metadata = note.metadata ?: return null
        val keys = listOf(
            "analysisRole",
            "analysis_role",
            "documentAnalysisRole",
            "document_analysis_role"
        )
        keys.forEach { key ->
            val value = metadata[key]
            when (value) {
                is String -> if (value.isNotBlank()) return value
                null -> Unit
                else -> {
                    val valueStr = value.toString()
                    if (valueStr.isNotBlank()) return valueStr
                }
            }
        }
        return null
    }

}
