/*
 * Copies transcriptionSyncStatus from server note-list items into the matching rows of the local
 * notes table, leaving every other column untouched. Notes with no local row are skipped, and
 * failures are logged per note so the rest of the batch still runs. Coroutine cancellation is
 * rethrown rather than logged.
 */
package app.viewmodel

import android.util.Log
import kotlin.coroutines.cancellation.CancellationException
import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.remote.dto.NoteListItemDTO

class SyncTranscriptionStatusLambda(
    private val viewModel: TodoViewModel,
    private val notes: List<NoteListItemDTO>
) {
    suspend fun invokeSuspend(): Any = try {
        // The database comes from the ViewModel's Koin container. If resolving it fails, the outer
        // catch logs the failure and no note is synced.
        val localNoteDao = viewModel.getKoin().get<QuickNoteDatabase>().noteDao()
        notes.forEach { note ->
            try {
                // The lookup and update sit in a per-note try, so one failing note does not stop
                // the loop.
                val localNote = localNoteDao.getNoteById(note.id)
                if (localNote != null) {
                    // 只同步 transcriptionSyncStatus
                    localNoteDao.updateTranscriptionSyncStatus(note.transcriptionSyncStatus, note.id)
                }
            } catch (e: Exception) {
                // CancellationException is rethrown so that cancelling the coroutine ends the loop
                // instead of being logged as a sync failure.
                if (e is CancellationException) throw e
                Log.e("KnowledgeBaseVM", "同步notes表transcriptionSyncStatus失败: id=${note.id}", e)
            }
        }
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        Log.e("KnowledgeBaseVM", "批量同步transcriptionSyncStatus到本地失败", e)
    }
}
