/*
 * Builds and shows the share or download choice dialog for the report's note. load shows a
 * progress dialog, reads the note on the IO dispatcher, starts polling the summary download,
 * fetches the summary task and turns its state into a label and two flags through buildTaskStatus.
 * It then offers a summary option and a source document option and hands the selection to
 * DownloadOptionsSelectionHandler. isShare switches all wording between share and download, and
 * the progress dialog is dismissed in finally on every path.
 */
package app.document.async

import android.util.Log
import android.widget.Toast
import app.consent.dialog.DownloadOption
import app.consent.dialog.DownloadOptionDialog
import app.consent.dialog.ProgressDialogHelper
import app.quota.DownloadType
import app.quota.GetDownloadTaskAction
import com.seltalix.app.data.local.entity.DownloadTaskEntity
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShareOptionsLoader(
    private val activity: DocumentAnalysisReportActivity,
    private val isShare: Boolean,
) {
    suspend fun load() {
        val progressHelper = ProgressDialogHelper(this.activity)
        progressHelper.show()
        progressHelper.progressText?.text = "正在加载..."
        try {
            val noteId = this.activity.noteId
            // A null or blank note id stops here with a toast, and the finally block still
            // dismisses the progress dialog.
            if (noteId.isNullOrBlank()) {
                Toast.makeText(this.activity, "笔记ID为空", Toast.LENGTH_SHORT).show()
                return
            }
            val noteEntity = withContext(Dispatchers.IO) {
                LoadNoteById(this@ShareOptionsLoader.activity, noteId)()
            }
            // The intent extra wins over the stored note's status; if both are null, the note
            // counts as not synced.
            val syncStatus = this.activity.getIntent().getStringExtra("transcriptionSyncStatus") ?: noteEntity?.transcriptionSyncStatus
            val isSynced = syncStatus == "已同步"
            val localSourceFilePath = noteEntity?.localSourceFilePath
            val hasLocalSourceFile = !localSourceFilePath.isNullOrBlank()
            val options = mutableListOf<DownloadOption>()

            this.activity.pollDownloadStatus(noteId, DownloadType.SUMMARY)

            val summaryDownloadTask = withContext(Dispatchers.IO) {
                GetDownloadTaskAction(this@ShareOptionsLoader.activity, noteId, DownloadType.SUMMARY).execute()
            }

            val taskStatus = buildTaskStatus(summaryDownloadTask)
            
            // Only the stale or undated pending branch gives the failure label with a false second
            // flag, so a recorded FAILED status keeps the normal action button text.
            val showTimeoutIndicator = taskStatus.first == "生成失败" && !taskStatus.second

            options.add(DownloadOption(
                   DownloadType.SUMMARY,
                (if (this.isShare) "分享" else "下载") + "智能总结",
                true,
                taskStatus.second,
                taskStatus.first,
                taskStatus.third
            ))

            // The source option is enabled when the note is synced or has a non-blank local file
            // path.
            val hasAnySource = isSynced || hasLocalSourceFile
            options.add(DownloadOption(
                   DownloadType.DOCUMENT,
                (if (this.isShare) "分享" else "下载") + "源文件",
                hasAnySource,
                true,
                null,
                false
            ))

            // One updater instance goes to both the dialog and the selection handler, so both
            // drive the same progress display.
            val progressDialogCallback = ProgressDialogUpdater(this.activity, this.isShare)

            DownloadOptionDialog.showDownloadOptions(
                context = this.activity,
                title = if (this.isShare) "选择分享内容" else "选择下载内容",
                actionButtonText = if (showTimeoutIndicator) "重新生成" else if (this.isShare) "分享" else "下载",
                options = options,
                callback = DownloadOptionsSelectionHandler(showTimeoutIndicator, progressDialogCallback, this.activity, this.isShare, noteEntity),
                progressDialogCallback = progressDialogCallback
            )
        } catch (e: Exception) {
            Log.e("DocumentAnalysisReport", "显示下载选项对话框失败", e)
            Toast.makeText(this.activity, "加载选项失败", Toast.LENGTH_SHORT).show()
        } finally {
            progressHelper.dismiss()
        }
    }

    /**
     * Returns a label and two flags; for example, a PENDING task created 200000 ms ago exceeds
     * 180000 and yields the failure label with false and true.
     */
    private fun buildTaskStatus(entity: DownloadTaskEntity?): Triple<String?, Boolean, Boolean> {
        return when {
            entity == null -> Triple(null, true, false)
            entity.status == "COMPLETED" -> {
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                sdf.timeZone = TimeZone.getDefault()
                val completeStr = "生成成功  " + sdf.format(Date(entity.updatedAt))
                Triple(completeStr, true, true)
            }
            entity.status == "FAILED" -> Triple("生成失败", true, true)
            // Statuses other than the four named ones are handled like a missing task and get no
            // label.
            entity.status != "PENDING" && entity.status != "PROCESSING" -> Triple(null, true, false)
            else -> {
                val now = System.currentTimeMillis()
                val createdAt = entity.createdAt
                // A pending task older than three minutes is treated as failed
                when {
                    // A non-positive creation time cannot be aged, so the task is reported as
                    // failed at once.
                    createdAt <= 0L -> Triple("生成失败", false, true)
                    now - createdAt > 180000 -> Triple("生成失败", false, true)
                    else -> Triple("正在处理", false, false)
                }
            }
        }
    }
}
