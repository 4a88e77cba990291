package binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.seltalix.app.R

/** Binding of layout item_todo, one todo on the report's todo card (written by hand: this build has no binding generator). */
class ItemTodoBinding private constructor(val root: View) {
    val flagText: TextView = root.findViewById<TextView>(R.id.flag_text)!!
    val contentText: TextView = root.findViewById<TextView>(R.id.content_text)!!
    val timeText: TextView = root.findViewById<TextView>(R.id.time_text)!!
    val statusText: TextView = root.findViewById<TextView>(R.id.status_text)!!
    val alarmButton: View = root.findViewById<View>(R.id.alarm_button)!!
    val editButton: View = root.findViewById<View>(R.id.edit_button)!!
    val divider: View = root.findViewById<View>(R.id.divider)!!
    val deleteButton: View = root.findViewById<View>(R.id.delete_button)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.item_todo, parent, attachToParent))

        fun bind(view: View) = ItemTodoBinding(view)
    }
}
