/*
 * Resets the progress activity's dialog and countdown state when the dialog closes. The shared
 * BooleanRef is cleared first, then any pending runnable is removed from the handler, and finally
 * the activity's fields are reset.
 */
package app.document.async

import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.seltalix.app.ui.document.DocumentAnalysisProgressActivity
import kotlin.jvm.internal.Ref

/**
 * 进度对话框的关闭监听:
 * `onDismiss`:isDialogShowing=false; 取消 pendingAction 的待执行回调
 *            (removeCallbacks,避免延迟任务触发);pendingAction=null;mismatchDialogShown=false。
 */
class ProgressDialogDismissListener(
    private val isDialogShowing: Ref.BooleanRef, private val activity: DocumentAnalysisProgressActivity,
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        isDialogShowing.element = false
        try {
            activity.pendingAction?.let {
                // If removal through the activity's handler throws, the same runnable is removed
                // again through a Handler on the main looper.
                try { activity.handler.removeCallbacks(it) }
                catch (e: Exception) {
                    Handler(Looper.getMainLooper()).removeCallbacks(it)
                }
            }
        } catch (e: Exception) {
            // Failures are only logged, so the field resets below still run whether cleanup worked
            // or not.
            Log.e("DocumentAnalysisProgress", "[进度页面] 清理倒计时失败", e)
        }
        // Clearing pendingAction after removal means a later dismiss finds nothing to cancel.
        activity.pendingAction = null
        activity.mismatchDialogShown = false
    }
}
