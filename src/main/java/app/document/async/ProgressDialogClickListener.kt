/*
 * Handles a button in the progress screen's countdown dialog. It removes the activity's pending
 * countdown Runnable, clears the shared isDialogShowing flag, dismisses the dialog and starts
 * analysis for the given note and type. The two public constructors take the same parameters
 * except for the order of the first two, and that order alone picks mode 0 or mode 1. Both modes
 * do the same work, but mode 1 wraps the removal in a logged try and clears the flag after the
 * runnable.
 */
package app.document.async

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import com.seltalix.app.ui.document.DocumentAnalysisProgressActivity
import kotlin.jvm.internal.Ref

/** 进度页倒计时弹窗的按钮监听器：停止倒计时、关闭弹窗并按所给类型继续 */
class ProgressDialogClickListener private constructor(
    private val mode: Int,
    private val activity: DocumentAnalysisProgressActivity,
    private val isDialogShowing: Ref.BooleanRef,
    private val dialog: AlertDialog,
    private val noteId: String,
    private val type: String,
    private val button: MaterialButton
) : View.OnClickListener {

    /**
     * Putting activity first selects mode 1.
     */
    constructor(
        activity: DocumentAnalysisProgressActivity,
        isDialogShowing: Ref.BooleanRef,
        dialog: AlertDialog,
        noteId: String,
        type: String,
        button: MaterialButton
    ) : this(1, activity, isDialogShowing, dialog, noteId, type, button)

    /**
     * Putting isDialogShowing first selects mode 0.
     */
    constructor(
        isDialogShowing: Ref.BooleanRef,
        activity: DocumentAnalysisProgressActivity,
        dialog: AlertDialog,
        noteId: String,
        type: String,
        button: MaterialButton
    ) : this(0, activity, isDialogShowing, dialog, noteId, type, button)

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                isDialogShowing.element = false
                activity.pendingAction?.let {
                    try {
                        // View.getHandler returns null while the button is detached, so this call
                        // throws and the Handler on the main looper is used for the removal
                        // instead.
                        button.handler.removeCallbacks(it)
                    } catch (e: Exception) {
                        Handler(Looper.getMainLooper()).removeCallbacks(it)
                    }
                }
                activity.pendingAction = null
                dialog.dismiss()
                activity.startAnalysisFor(noteId, type)
            }
            else -> {
                try {
                    activity.pendingAction?.let {
                        try {
                            button.handler.removeCallbacks(it)
                        } catch (e: Exception) {
                            Handler(Looper.getMainLooper()).removeCallbacks(it)
                        }
                    }
                } catch (e: Exception) {
                    Log.e("DocumentAnalysisProgress", "[进度页面] 取消倒计时失败", e)
                }
                activity.pendingAction = null
                isDialogShowing.element = false
                dialog.dismiss()
                activity.startAnalysisFor(noteId, type)
            }
        }
    }
}
