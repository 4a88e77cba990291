/*
 * Sizes an AlertDialog's window when the dialog's show callback fires. The width is a fraction of
 * the activity's screen width picked by mode, and the height always wraps content.
 */
package app.document.async

import android.content.DialogInterface
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew

/**
 * 对话框显示监听器 - 用于在对话框显示后设置窗口大小
 */
class DialogShowListener(
    private val dialog: AlertDialog,
    private val activity: DocumentAnalysisActivityNew,
    private val mode: Int
) : DialogInterface.OnShowListener {

    /**
     * The two-argument form fixes mode to 2, which falls into the 85% branch.
     */
    constructor(activity: DocumentAnalysisActivityNew, dialog: AlertDialog) : this(dialog, activity, 2)

    override fun onShow(d: DialogInterface?) {
        when (mode) {
            // Modes 0 and 1 take 90% of the screen width, e.g. 1080 px becomes 972 px, with toInt
            // dropping any fraction.
            0, 1 -> {
                dialog.window?.setLayout(
                    (activity.resources.displayMetrics.widthPixels * 0.9).toInt(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            else -> {
                // Every other mode takes 85%, so 1080 px gives 918 px.
                val width = (activity.resources.displayMetrics.widthPixels * 0.85f).toInt()
                dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }
}
