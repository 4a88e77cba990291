/*
 * Maps a click to one action picked by the constructor's action code: cancel and dismiss, confirm
 * the trimmed input, delete, or edit the date. Every branch reads or writes the shared
 * DateTimeField, and the date branch stores its result back into dialog.timeMillis for a later
 * confirm or delete.
 */
package app.consent.dialog

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.Toast
import java.util.Calendar

class DialogButtonListener(
    private val dialog: DateTimeField,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            // 取消
            0 -> {
                // Code 1 below runs the same steps as code 0, so either code cancels.
                dialog.onCancel?.invoke()
                dialog.dismiss()
            }
            1 -> {
                dialog.onCancel?.invoke()
                dialog.dismiss()
            }
            // 确认
            2 -> {
                val text = (dialog.binding.contentInput as EditText).text.toString().trim()
                // Text that is blank after trimming shows a toast and leaves the dialog open, so
                // onConfirm only ever sees non-blank text.
                if (text.isNotEmpty()) {
                    dialog.onConfirm.invoke(text, dialog.timeMillis)
                    dialog.dismiss()
                } else {
                    Toast.makeText(dialog.context, "请输入待办内容", Toast.LENGTH_SHORT).show()
                }
            }
            // 删除
            3 -> {
                dialog.onDelete?.invoke(dialog.timeMillis)
                dialog.dismiss()
            }
            // 日期编辑
            else -> {
                val calendar = Calendar.getInstance().apply {
                    // Opens the picker on the stored time, or on now when there is none.
                    timeInMillis = dialog.timeMillis ?: System.currentTimeMillis()
                }

                val datePickerDialog = DatePickerDialog(dialog.context, { _, year, month, day ->
                    calendar.set(year, month, day)
                    calendar.set(Calendar.SECOND, 0)
                    calendar.set(Calendar.MILLISECOND, 0)
                    dialog.timeMillis = calendar.timeInMillis
                    dialog.binding.dateText.text = dialog.formatDate(calendar.timeInMillis)
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                datePickerDialog.show()
                // Buttons exist only after show(), so relabelling them earlier would find null and
                // do nothing.
                datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE)?.text = "确定"
                datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.text = "取消"
            }
        }
    }
}
