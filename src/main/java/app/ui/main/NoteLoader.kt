/*
 * Fetches one note by id through the activity's api service, suspending until done.
 */
package app.ui.main

import com.seltalix.app.ui.MainActivity

internal suspend fun MainActivity.`loadNote`(noteId: String) = api.getNoteById(noteId)
