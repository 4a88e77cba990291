package app.consent.dialog

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.seltalix.app.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Edits a todo: its text and due date. Confirm hands both to [onConfirm] (empty text is refused), delete hands the
 * date to [onDelete], and the reminder button runs [onAlarm].
 */
class ConfirmDialog(
    context: Context,
    private val text: String,
    private var timeMillis: Long?,
    private val onConfirm: (String, Long?) -> Unit,
    private val onDelete: ((Long?) -> Unit)?,
    private val onAlarm: ((Any?) -> Any?)?
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val root = LayoutInflater.from(context).inflate(R.layout.dialog_todo_edit, null, false)
        setContentView(root)
        val input = root.findViewById<EditText>(R.id.content_input)!!
        val date = root.findViewById<TextView>(R.id.date_text)!!
        input.setText(text)
        date.text = timeMillis?.let { SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(it)) } ?: "未设置日期"
        date.setOnClickListener {
            val c = Calendar.getInstance().apply { timeInMillis = timeMillis ?: System.currentTimeMillis() }
            DatePickerDialog(context, { _, y, m, d ->
                c.set(y, m, d)
                timeMillis = c.timeInMillis
                date.text = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.time)
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show()
        }
        root.findViewById<TextView>(R.id.btn_cancel)!!.setOnClickListener { dismiss() }
        root.findViewById<TextView>(R.id.btn_delete)!!.apply {
            visibility = if (onDelete != null) android.view.View.VISIBLE else android.view.View.GONE
            setOnClickListener { onDelete?.invoke(timeMillis); dismiss() }
        }
        root.findViewById<TextView>(R.id.btn_alarm)!!.apply {
            visibility = if (onAlarm != null) android.view.View.VISIBLE else android.view.View.GONE
            setOnClickListener { dismiss(); onAlarm?.invoke(null) }
        }
        root.findViewById<TextView>(R.id.btn_confirm)!!.setOnClickListener {
            val content = input.text.toString().trim()
            if (content.isEmpty()) {
                Toast.makeText(context, "请输入待办内容", Toast.LENGTH_SHORT).show()
            } else {
                onConfirm(content, timeMillis)
                dismiss()
            }
        }
    }
}
