/*
 * Regenerates a note's summary download. It deletes the old summary file on the IO dispatcher and
 * requests a new file. It then registers the returned task with AppHelper and hands the task id to
 * launchSummary. Every failure inside the try dismisses the dialog and shows the same toast.
 */
package app.document.async

import android.app.Dialog
import android.util.Log
import android.widget.Toast
import app.quota.DownloadFileRemover
import app.quota.DownloadType
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import app.update.AppHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RegenerateSummaryTask(
    private val activity: DocumentAnalysisReportActivity,
    private val silent: Boolean,
    private val dialog: Dialog
) {
    suspend operator fun invoke() {
        // A null noteId returns immediately and leaves the dialog open.
        val noteId = activity.noteId ?: return
        val downloadType = DownloadType.SUMMARY
        withContext(Dispatchers.IO) {
            // The removal runs outside the try, so any exception it throws reaches the caller
            // without dismissing the dialog.
            DownloadFileRemover(activity, noteId, downloadType).remove()
        }
        try {
            val genResponse = activity.apiService.generateDownloadFile(
                noteId, "summary"
            )

            // Both the HTTP status and the body's own success flag must pass, and a null body
            // counts as failure.
            if (!genResponse.isSuccessful || genResponse.body()?.isSuccess() != true) {
                dialog.dismiss()
                Toast.makeText(activity, "重新生成失败，请稍后重试", Toast.LENGTH_SHORT).show()
                return
            }

            val taskData = genResponse.body()?.data ?: run {
                dialog.dismiss()
                Toast.makeText(activity, "重新生成失败，请稍后重试", Toast.LENGTH_SHORT).show()
                return
            }

            // The task is registered before launchSummary receives its id.
            AppHelper.runSummaryTask(
                activity, noteId, taskData.taskId, taskData.status
            )

            activity.launchSummary(taskData.taskId, silent, dialog)

        } catch (e: Exception) {
            Log.e("DocumentAnalysisReport", "重新生成失败", e)
            dialog.dismiss()
            Toast.makeText(activity, "重新生成失败，请稍后重试", Toast.LENGTH_SHORT).show()
        }
    }
}
