package app.consent.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import com.seltalix.app.R
import com.seltalix.app.databinding.DialogTodoEditBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Edits a todo: its text and due date. Confirm hands both to [onConfirm] (empty text is refused), delete hands the
 * date to [onDelete], and the reminder button runs [onAlarm]; the other buttons go through DialogButtonListener's kinds.
 */
class DateTimeField(
    context: Context,
    private val text: String,
    timeMillis: Long?,
    val onConfirm: (String, Long?) -> Unit,
    val onDelete: ((Long?) -> Unit)?,
    private val onAlarm: ((Any?) -> Any?)?,
    val onCancel: (() -> Unit)? = null
) : Dialog(context) {

    /** The picked time. */
    var timeMillis: Long? = timeMillis
    lateinit var binding: DialogTodoEditBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val root = LayoutInflater.from(context).inflate(R.layout.dialog_todo_edit, null, false)
        setContentView(root)
        val input = root.findViewById<EditText>(R.id.content_input)!!
        val date = root.findViewById<TextView>(R.id.date_text)!!
        binding = DialogTodoEditBinding(input, date)
        input.setText(text)
        updateLabel()
        date.setOnClickListener(DialogButtonListener(this, 4))
        root.findViewById<TextView>(R.id.btn_cancel)!!.setOnClickListener(DialogButtonListener(this, 0))
        root.findViewById<TextView>(R.id.btn_delete)!!.apply {
            visibility = if (onDelete != null) android.view.View.VISIBLE else android.view.View.GONE
            setOnClickListener(DialogButtonListener(this@DateTimeField, 3))
        }
        root.findViewById<TextView>(R.id.btn_alarm)!!.apply {
            visibility = if (onAlarm != null) android.view.View.VISIBLE else android.view.View.GONE
            setOnClickListener { dismiss(); onAlarm?.invoke(null) }
        }
        root.findViewById<TextView>(R.id.btn_confirm)!!.setOnClickListener(DialogButtonListener(this, 2))
    }

    fun formatDate(time: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(time))

    /** Shows the picked date, or that none is set. */
    fun updateLabel() {
        binding.dateText.text = timeMillis?.let { formatDate(it) } ?: "未设置日期"
    }
}
