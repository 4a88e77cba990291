/*
 * Callback that clears the activity's isDialogShowing flag and then opens one of its two pickers:
 * mode 0 opens the primary picker and any other mode opens the secondary one.
 */
package app.document.async

import com.seltalix.app.ui.document.DocumentFilePickActivity

/**
 * Runs the pick action selected by mode.
 */
class FilePickCallback(
    private val activity: DocumentFilePickActivity,
    private val mode: Int
) : Function0<Unit> {
    override fun invoke() {
        when (mode) {
            0 -> {
                activity.isDialogShowing = false
                activity.openPrimaryPicker()
            }
            else -> {
                activity.isDialogShowing = false
                activity.openSecondaryPicker()
            }
        }
    }
}
