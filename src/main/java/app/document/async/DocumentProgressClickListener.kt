/*
 * Handles the buttons of a dialog on the analysis progress screen. Action 0 dismisses it and
 * closes the activity, and any other value dismisses it and retries the note analysis.
 */
package app.document.async

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.seltalix.app.ui.document.DocumentAnalysisProgressActivity

class DocumentProgressClickListener(
    private val dialog: AlertDialog,
    private val activity: DocumentAnalysisProgressActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                dialog.dismiss()
                activity.finish()
            }
            else -> {
                dialog.dismiss()
                activity.retryNoteAnalysis()
            }
        }
    }
}
