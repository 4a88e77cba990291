/*
 * Click listener that only dismisses its AlertDialog, ignoring both the clicked view and the
 * action.
 */
package app.ui.main

import android.view.View

/**
 * 对话框关闭监听器
 * 通用的对话框关闭操作
 */
class DialogDismissListener(
    private val dialog: androidx.appcompat.app.AlertDialog,
    private val action: Int  // 调用来源序号，各来源行为相同
) : View.OnClickListener {

    override fun onClick(v: View) {
        // 所有来源都只关闭对话框
        dialog.dismiss()
    }
}
