/*
 * Saves a renamed note title to the server and, only after success, passes it through the report
 * screen. The request runs on the IO dispatcher. Success updates the header, the cached analysis
 * response, a follow-up SendAnalysisTask, a title-change notification and two refresh flags, then
 * closes the dialog. Failure keeps the dialog open.
 */
package app.document.async

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.seltalix.app.databinding.DialogSpeakerNoteBinding
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 保存标题异步任务
 */
class TitleSaveTask(
    private val activity: DocumentAnalysisReportActivity,
    private val newTitle: String,
    private val dialog: Dialog,
    private val dialogViews: DialogSpeakerNoteBinding,
    private val noteId: String
) {

    suspend fun execute() {
        try {
            val response = withContext(Dispatchers.IO) {
                activity.apiService.updateNoteTitle(noteId, mapOf("title" to newTitle))
            }

            // Both checks are required: a 2xx response with a null body, or with isSuccess not
            // true, counts as failure.
            if (response.isSuccessful && response.body()?.isSuccess == true) {
                // 更新本地显示
                activity.binding.tvDocTitle.text = newTitle

                // 更新内存中的analysisResponse
                activity.analysisResponse = activity.analysisResponse?.copy(title = newTitle)

                // 用更新后的analysisResponse启动SendAnalysisTask
                activity.analysisResponse?.let { updatedResponse ->
                    activity.noteId?.let { reportNoteId ->
                        activity.lifecycleScope.launch {
                            // Runs in its own coroutine, so execute does not wait for it. It is
                            // skipped when analysisResponse or activity.noteId is null, and it
                            // uses activity.noteId rather than the constructor's noteId.
                            SendAnalysisTask(activity, reportNoteId, updatedResponse).run()
                        }
                    }
                }

                DocumentAnalysisReportActivity.notifyTitleChanged(
                    activity,
                    newTitle
                )


                // The need to refresh is recorded both on the activity and in the persisted
                // refresh_flags preference.
                activity.isRefreshNeeded = true

                activity.getSharedPreferences("refresh_flags", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("needs_refresh", true)
                    .apply()
                Toast.makeText(activity, "文档名称已更新", Toast.LENGTH_SHORT).show()
                // The dialog closes only on success. On failure or exception, the save and cancel buttons are
                // re-enabled to allow a retry.
                dialog.dismiss()
            } else {
                dialogViews.btnSave.isEnabled = true
                dialogViews.btnCancel.isEnabled = true
                Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show()
            }

        } catch (e: Exception) {
            // Exceptions from the request land here, and the exception message is shown in the
            // toast.
            dialogViews.btnSave.isEnabled = true
            dialogViews.btnCancel.isEnabled = true
            Toast.makeText(activity, "保存异常：${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
