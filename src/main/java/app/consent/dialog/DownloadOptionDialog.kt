package app.consent.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import app.document.async.ProgressDialogUpdater
import app.quota.DownloadType
import com.seltalix.app.R

/** The report's "download / share what?" dialog: one row per [DownloadOption], then the action button. */
object DownloadOptionDialog {

    fun showDownloadOptions(
        context: Context,
        title: String,
        actionButtonText: String,
        options: List<DownloadOption>,
        callback: (DownloadType, Dialog) -> Unit,
        progressDialogCallback: ProgressDialogUpdater
    ): Dialog {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_download_options)
        dialog.findViewById<TextView>(R.id.tv_dialog_title)!!.text = title
        val group = dialog.findViewById<RadioGroup>(R.id.rg_download_options)!!
        options.forEachIndexed { index, option ->
            val row = RadioButton(context)
            row.id = View.generateViewId()
            row.tag = option.type
            row.text = if (option.showStatus && option.statusText != null) "${option.title}（${option.statusText}）" else option.title
            row.isEnabled = option.enabled && option.actionable
            group.addView(row)
            if (index == 0 && row.isEnabled) row.isChecked = true
        }
        val action = dialog.findViewById<Button>(R.id.btn_download_action)!!
        action.text = actionButtonText
        action.setOnClickListener {
            val checked = group.findViewById<RadioButton>(group.checkedRadioButtonId)
            if (checked == null) {
                Toast.makeText(context, "请选择内容", Toast.LENGTH_SHORT).show()
            } else {
                callback(checked.tag as DownloadType, dialog)
            }
        }
        dialog.findViewById<Button>(R.id.btn_close_dialog)!!.setOnClickListener { dialog.dismiss() }
        dialog.show()
        return dialog
    }
}
