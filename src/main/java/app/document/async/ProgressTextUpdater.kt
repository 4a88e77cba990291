/*
 * Writes a download percentage into the step-one description view of the progress screen.
 */
package app.document.async

import com.seltalix.app.ui.document.DocumentAnalysisProgressActivity

/** Shows the download progress percentage. */
class ProgressTextUpdater(
    private val activity: DocumentAnalysisProgressActivity,
    private val progress: Int
) {
    fun update() {
        // With progress 40, the text ends in "... 40%".
        activity.binding.tvStep1Description.text = "${"正在下载文件"}... $progress%"
    }
}
