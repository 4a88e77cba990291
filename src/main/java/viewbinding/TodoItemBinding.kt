package viewbinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.seltalix.app.R

/** Binding of layout todo_item, one todo of a group (written by hand: this build has no binding generator). */
class TodoItemBinding private constructor(val root: View) {
    val cbFlag: TextView = root.findViewById<TextView>(R.id.cb_flag)!!
    val tvContent: TextView = root.findViewById<TextView>(R.id.tv_content)!!
    val tvTodoStatus: TextView = root.findViewById<TextView>(R.id.tv_todo_status)!!
    val tvPlannedTime: TextView = root.findViewById<TextView>(R.id.tv_planned_time)!!
    val btnComplete: View = root.findViewById<View>(R.id.btn_complete)!!
    val btnEdit: View = root.findViewById<View>(R.id.btn_edit)!!
    val btnDelete: View = root.findViewById<View>(R.id.btn_delete)!!
    val btnAlarm: View = root.findViewById<View>(R.id.btn_alarm)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.todo_item, parent, attachToParent))

        fun bind(view: View) = TodoItemBinding(view)
    }
}
