/*
 * Loads a note by id on Dispatchers.IO through LoadNoteTask, then passes it to
 * MainActivity.openNote back on the caller's context. A missing note is only logged.
 */
package app.ui.main

import android.util.Log
import com.seltalix.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OpenNoteTask(
    private val activity: MainActivity,
    private val noteId: String
) {
    suspend fun open() {
        val note = withContext(Dispatchers.IO) {
            LoadNoteTask(activity, noteId).load()
        }

        if (note == null) {
            Log.e(
                "MainActivity",
                "无法打开笔记详情：笔记不存在 - noteId=$noteId"
            )
            return
        }

        activity.openNote(note)
    }
}
