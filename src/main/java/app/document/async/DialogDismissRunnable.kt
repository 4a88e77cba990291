/*
 * Closes the given dialog, then starts analysis of the note as the detected document type on the
 * progress activity.
 */
package app.document.async

import com.seltalix.app.ui.document.DocumentAnalysisProgressActivity

class DialogDismissRunnable(
    private val dialog: androidx.appcompat.app.AlertDialog,
    private val activity: DocumentAnalysisProgressActivity,
    private val noteId: String,
    private val detectedType: String
) : Runnable {
    override fun run() {
        dialog.dismiss()
        activity.startAnalysisFor(noteId, detectedType)
    }
}
