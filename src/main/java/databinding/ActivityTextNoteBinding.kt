package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.seltalix.app.R

/** View binding of layout/activity_text_note.xml (TextNoteActivity); the three priorities are radioFirst..radioThird. */
class ActivityTextNoteBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)!!
    val titleInput: EditText = root.findViewById(R.id.title_input)!!
    val descriptionInput: EditText = root.findViewById(R.id.description_input)!!
    val layoutDueDate: View = root.findViewById(R.id.layout_due_date)!!
    val dueDateText: TextView = root.findViewById(R.id.due_date_text)!!
    val radioPriority: RadioGroup = root.findViewById(R.id.radio_priority)!!
    val radioFirst: RadioButton = root.findViewById(R.id.radio_high)!!
    val radioSecond: RadioButton = root.findViewById(R.id.radio_medium)!!
    val radioThird: RadioButton = root.findViewById(R.id.radio_low)!!
    val btnAddReminder: View = root.findViewById(R.id.btn_add_reminder)!!
    val btnAddTag: View = root.findViewById(R.id.btn_add_tag)!!
    val btnSave: View = root.findViewById(R.id.btn_save)!!

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityTextNoteBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityTextNoteBinding =
            bind(inflater.inflate(R.layout.activity_text_note, parent, attachToParent))

        fun bind(view: View): ActivityTextNoteBinding = ActivityTextNoteBinding(view)
    }
}
