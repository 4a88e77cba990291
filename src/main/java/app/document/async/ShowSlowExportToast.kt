/*
 * Shows a long toast saying export is slow, then makes the given dialog cancelable so the user can
 * dismiss it.
 */
package app.document.async

import android.app.Dialog
import android.widget.Toast
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

/**
 * 导出较慢时提示用户，并允许关闭对话框
 */
suspend fun DocumentAnalysisReportActivity.showSlowExportToast(dialog: Dialog) {
    Toast.makeText(
        this,
        "当前导出较慢，你可以退出稍后再查看进度",
        Toast.LENGTH_LONG
    ).show()
    dialog.setCancelable(true)
}
