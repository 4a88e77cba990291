package app.ui.main

import android.util.Log
import android.widget.Toast
import com.seltalix.app.data.model.Note
import app.document.DocumentAnalysisRouter
import app.quota.DocumentUtils
import com.seltalix.app.ui.MainActivity
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class RefreshNoteStatus(
    private val note: Note,
    private val activity: MainActivity
) {

    suspend fun refresh() {
        // Taken before the request as the baseline. Both sides are uppercased, so "done" versus
        // "DONE" does not count as a change.
        val previousStatus = DocumentAnalysisRouter.extractAnalysisStatus(note)?.uppercase()
        try {
            val response = activity.api.getDocumentAnalysisDetail(note.id)
            // A non-2xx response shows a toast and returns without saving anything.
            if (!response.isSuccessful) {
                response.code()
                response.message()
                Toast.makeText(activity, "刷新失败，请稍后重试", Toast.LENGTH_SHORT).show()
                return
            }
            val analysis = response.body()?.data
            val currentStatus = analysis?.analysisStatus?.uppercase()
            if (analysis != null) {
                // Bridges the callback-style save into this coroutine by passing the continuation,
                // so the status check below runs only after the save finishes.
                suspendCoroutineUninterceptedOrReturn<Unit> { DocumentUtils.saveDocumentAnalysis(activity.applicationContext, note.id, analysis, it) }
            }
            // Example: "PROCESSING" then "COMPLETED" is a change, and so is a null baseline then
            // "COMPLETED". A null analysis or a null new status counts as unchanged.
            val statusChanged = analysis != null && currentStatus != null && currentStatus != previousStatus
            if (statusChanged) {
                note.id
                activity.viewModel.loadFolders(forceRemote = true)
                activity.viewModel.loadNotes(forceRemote = true)
                activity.viewModel.loadTodos(forceRemote = true)
                Toast.makeText(activity, "状态已刷新", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity, "状态无变化", Toast.LENGTH_SHORT).show()
            }
        } catch (ex: Exception) {
            // Any exception, network errors included, is logged with the note id and reported with
            // a toast instead of being thrown.
            Log.e("MainActivity", "刷新文档状态异常: noteId=${note.id}", ex)
            Toast.makeText(activity, "刷新失败，请检查网络", Toast.LENGTH_SHORT).show()
        }
    }
}
