/*
 * Routes a chosen download type. PDF closes the dialog first and then downloads the report for the
 * note. SUMMARY passes the dialog on to downloadSummary instead of closing it here. Any other type
 * closes the dialog and shows an unsupported-type toast.
 */
package app.document.async

import android.app.Dialog
import android.util.Log
import android.widget.Toast
import app.quota.DownloadType
import com.seltalix.app.data.local.entity.NoteEntity
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

internal suspend fun DocumentAnalysisReportActivity.handleDownload(downloadType: DownloadType, warningTipCheckBox: Boolean, downTypeDialog: Dialog, currentNote: NoteEntity) {
        try {
            when (downloadType) {
                DownloadType.PDF -> {
                    downTypeDialog.dismiss()
                    downloadReportAsPdf(warningTipCheckBox, currentNote)
                }

                DownloadType.SUMMARY -> {
                    downloadSummary(warningTipCheckBox, downTypeDialog)
                }

                else -> {
                    downTypeDialog.dismiss()
                    Toast.makeText(this, "不支持的下载类型", Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            Log.e("DocumentAnalysisReport", "处理下载失败", e)
            // Closing the dialog again on failure keeps it from staying open after an error in any
            // branch.
            downTypeDialog.dismiss()
            Toast.makeText(this, "下载失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
