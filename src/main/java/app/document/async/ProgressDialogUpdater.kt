/*
 * Switches an open download dialog into a processing state and starts summary regeneration. Only
 * DownloadType.SUMMARY is handled; any other type leaves the dialog unchanged. The task is
 * launched in the activity's lifecycleScope, so it is cancelled if the activity is destroyed. It
 * receives the dialog and the forceRegenerate flag given at construction.
 */
package app.document.async

import android.app.Dialog
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.seltalix.app.R
import app.quota.DownloadType
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import kotlinx.coroutines.launch

/**
 * 进度更新处理器
 */
class ProgressDialogUpdater(
    private val activity: DocumentAnalysisReportActivity,
    private val forceRegenerate: Boolean
) {
    /**
     * 更新弹窗显示进度
     */
    fun update(type: DownloadType, dialog: Dialog) {
        if (type == DownloadType.SUMMARY) {
            try {
                val tvTitle = dialog.findViewById<TextView>(R.id.tv_dialog_title)
                val progressBar = dialog.findViewById<ProgressBar>(R.id.progress_loading)
                
                tvTitle?.text = "正在处理"
                progressBar?.visibility = View.VISIBLE
            } catch (e: Exception) {
                Log.e("DownloadOptionsDialog", "更新进度失败", e)
            }
            
            // 持续提示直到文件处理完成，不允许用户关闭
            dialog.setCancelable(false)
            
            activity.lifecycleScope.launch {
                // 启动重新生成总结任务（协程异步处理）
                RegenerateSummaryTask(activity, forceRegenerate, dialog)()
            }
        }
    }
}
