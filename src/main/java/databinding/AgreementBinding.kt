package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.seltalix.app.R

/** View binding of layout/dialog_todo_alarm.xml (TodoAlarmDialog). */
class AgreementBinding private constructor(val root: View) {
    val iconText: TextView = root.findViewById(R.id.icon_text)!!
    val statusHintText: TextView = root.findViewById(R.id.status_hint_text)!!
    val closeButton: View = root.findViewById(R.id.close_button)!!
    val alarmDateText: TextView = root.findViewById(R.id.alarm_date_text)!!
    val editDateButton: View = root.findViewById(R.id.edit_date_button)!!
    val alarmTimeText: TextView = root.findViewById(R.id.alarm_time_text)!!
    val editTimeButton: View = root.findViewById(R.id.edit_time_button)!!
    val hintLayout: View = root.findViewById(R.id.hint_layout)!!
    val hintIcon: ImageView = root.findViewById(R.id.hint_icon)!!
    val hintText: TextView = root.findViewById(R.id.hint_text)!!
    val cancelButton: View = root.findViewById(R.id.cancel_button)!!
    val confirmButton: View = root.findViewById(R.id.confirm_button)!!

    companion object {
        fun inflate(inflater: LayoutInflater): AgreementBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AgreementBinding =
            bind(inflater.inflate(R.layout.dialog_todo_alarm, parent, attachToParent))

        fun bind(view: View): AgreementBinding = AgreementBinding(view)
    }
}
