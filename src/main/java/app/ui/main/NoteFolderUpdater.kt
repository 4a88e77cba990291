/*
 * Sends the note's new folder list to the API and reports the outcome with a toast. On success, it
 * clears the cached folders so the next folder dialog reloads them, forces a remote note reload,
 * and sets a shared refresh flag. Failures report the body message, the HTTP message or the
 * exception text.
 */
package app.ui.main

import android.widget.Toast
import com.seltalix.app.data.model.Note
import com.seltalix.app.data.remote.dto.UpdateNoteFolderRequest
import com.seltalix.app.ui.MainActivity

internal suspend fun MainActivity.`updateNoteFolder`(note: Note, folderIds: List<Long>) {
        try {
            // The first id is sent as the primary folder. An empty selection sends null plus an
            // empty list.
            val response = api.updateNoteFolder(note.id, UpdateNoteFolderRequest(folderIds.firstOrNull(), folderIds))
            if (response.isSuccessful && response.body()?.isSuccess() == true) {
                Toast.makeText(this, "分类已更新", Toast.LENGTH_SHORT).show()
                folders = emptyList()
                viewModel.loadNotes(forceRemote = true)
                // Other screens can read this flag from the refresh_flags preferences to know that
                // note data changed.
                getSharedPreferences("refresh_flags", android.content.Context.MODE_PRIVATE).edit().putBoolean("needs_refresh", true).apply()
            } else {
                val msg = response.body()?.message ?: response.message()
                Toast.makeText(this, "分类失败：$msg", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Toast.makeText(this, "分类失败：${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
