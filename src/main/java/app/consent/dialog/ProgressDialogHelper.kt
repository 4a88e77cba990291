package app.consent.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.seltalix.app.R

/** A small modal dialog with a spinner and a line of text, shown while something loads. */
class ProgressDialogHelper(context: Context) : Dialog(context) {
    val progressText: TextView?

    init {
        setContentView(R.layout.dialog_progress)
        setCancelable(false)
        progressText = findViewById(R.id.tv_progress_text)
    }
}
