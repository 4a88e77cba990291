/*
 * Handles clicks on the text-note screen, and the action number given at construction picks the
 * behaviour. Action 0 opens a date picker that chains through TextNoteDateListener and
 * TextNoteTimeListener to fill activity.dueDate. Actions 1 and 2 only show toasts, 3 checks the
 * title and finishes with RESULT_OK, and any other value closes the screen. All the state read or
 * written lives on the TextNoteActivity passed in.
 */
package h5

import com.seltalix.app.ui.text.TextNoteActivity

class TextNoteActionListener(private val textNoteActivity: TextNoteActivity, private val action: Int) :
        android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        val activity = textNoteActivity
        when (action) {
            // 选择截止日期
            0 -> {
                // The picker starts on today's date. This same Calendar instance goes to the date
                // listener, which later fills it with the chosen date and time.
                val calendar = java.util.Calendar.getInstance()
                val datePickerDialog =
                        android.app.DatePickerDialog(
                                activity,
                                TextNoteDateListener(calendar, activity),
                                calendar[java.util.Calendar.YEAR],
                                calendar[java.util.Calendar.MONTH],
                                calendar[java.util.Calendar.DAY_OF_MONTH]
                        )
                // minDate is the current instant, so days before today cannot be picked.
                datePickerDialog.datePicker.minDate = System.currentTimeMillis()
                datePickerDialog.show()
            }
            // 提醒
            1 -> {
                // The prompt to set a due date shows while dueDate is null. Once the picker chain
                // has stored one, a different toast shows instead.
                if (activity.dueDate == null) {
                    android.widget.Toast.makeText(activity, "请先设置截止日期", android.widget.Toast.LENGTH_SHORT)
                            .show()
                } else {
                    android.widget.Toast.makeText(
                                    activity,
                                    "\u63d0\u9192\u529f\u80fd\u5373\u5c06\u63a8\u51fa",
                                    android.widget.Toast.LENGTH_SHORT
                            )
                            .show()
                }
            }
            // 标签
            2 -> {
                android.widget.Toast.makeText(
                                activity,
                                "\u6807\u7b7e\u529f\u80fd\u5373\u5c06\u63a8\u51fa",
                                android.widget.Toast.LENGTH_SHORT
                        )
                        .show()
            }
            // 保存待办事项
            3 -> {
                // Only the trimmed title is checked, so a title made only of spaces trims to empty
                // and is rejected.
                val title = activity.binding.titleInput.text.toString().trim()
                activity.binding.descriptionInput.text.toString().trim()
                if (title.isEmpty()) {
                    android.widget.Toast.makeText(
                                    activity,
                                    "\u8bf7\u8f93\u5165\u5f85\u529e\u4e8b\u9879\u6807\u9898",
                                    android.widget.Toast.LENGTH_SHORT
                            )
                            .show()
                } else {
                    android.widget.Toast.makeText(
                                    activity,
                                    "\u5f85\u529e\u4e8b\u9879\u5df2\u521b\u5efa",
                                    android.widget.Toast.LENGTH_SHORT
                            )
                            .show()
                    // RESULT_OK is set before finish so that the caller receives it. No result
                    // Intent carries the inputs back.
                    activity.setResult(android.app.Activity.RESULT_OK)
                    activity.finish()
                }
            }
            // 返回
            else -> {
                // Any action value other than 0 to 3 closes the screen without setting a result.
                activity.finish()
            }
        }
    }
}
