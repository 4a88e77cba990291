/*
 * Builds and shows the dialog synchronously and returns it to the caller. Only the positive button
 * acts, by calling enableSyncAfterDownload, while the negative button just closes the dialog.
 */
package app.ui.main

import com.seltalix.app.ui.MainActivity

/**
 * Shows a dialog asking whether to enable data sync.
 */
class ShowSyncDialogCoroutine(
    private val activity: MainActivity
) {
    operator fun invoke(): androidx.appcompat.app.AlertDialog {
        val dialog = androidx.appcompat.app.AlertDialog.Builder(activity)
            .setTitle("开启数据同步")
            .setMessage("是否立即开启数据同步？")
            .setPositiveButton("是") { _, _ ->
                activity.enableSyncAfterDownload()
            }
            .setNegativeButton("稍后", null)
            .create()
        dialog.show()
        return dialog
    }
}
