/*
 * Routes each choice from the download-options dialog either to the progress-dialog updater or to
 * the report activity, never to both.
 */
package app.document.async

import android.app.Dialog
import com.seltalix.app.data.local.entity.NoteEntity
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import app.quota.DownloadType

/**
 * 下载选项对话框的选择回调 (DownloadType × Dialog -> Unit):
 *  · summaryOnly 且 type==SUMMARY → 交给 onTypeSelected(type, dialog)
 *  · 否则 → 由报告页处理所选下载类型(更新对话框进度并启动下载任务)
 */
class DownloadOptionsSelectionHandler(
    private val summaryOnly: Boolean,
    private val onTypeSelected: ProgressDialogUpdater,
    private val activity: DocumentAnalysisReportActivity,
    private val replaceExisting: Boolean,
    private val note: NoteEntity?,
) : (DownloadType, Dialog) -> Unit {
    override operator fun invoke(selectedType: DownloadType, dialog: Dialog) {
        // Both conditions must hold; with summaryOnly false, SUMMARY also goes to the activity.
        if (summaryOnly && selectedType == DownloadType.SUMMARY) {
            // The early return stops the activity's download handling from also running.
            onTypeSelected.update(selectedType, dialog); return
        }
        // The replaceExisting flag and the possibly null note are passed through unchanged.
        activity.handleDownloadSelection(selectedType, dialog, replaceExisting, note)
    }
}
