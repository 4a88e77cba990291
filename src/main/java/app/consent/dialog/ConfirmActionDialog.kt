package app.consent.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.seltalix.app.R

/** Asks before a destructive action (deleting a todo): [confirmText] runs [onConfirm], [cancelText] runs [onCancel]. */
class ConfirmActionDialog(
    context: Context,
    private val confirmText: String,
    private val cancelText: String,
    private val onConfirm: () -> Unit,
    private val onCancel: (() -> Unit)?
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val root = LayoutInflater.from(context).inflate(R.layout.dialog_delete_note, null, false)
        setContentView(root)
        root.findViewById<TextView>(R.id.tv_title)!!.text = "确认${confirmText}"
        root.findViewById<TextView>(R.id.tv_content)!!.text = "${confirmText}后无法恢复，确定吗？"
        root.findViewById<MaterialButton>(R.id.btn_cancel)!!.apply {
            text = cancelText
            setOnClickListener { onCancel?.invoke(); dismiss() }
        }
        root.findViewById<MaterialButton>(R.id.btn_confirm)!!.apply {
            text = confirmText
            setOnClickListener { onConfirm(); dismiss() }
        }
    }
}
