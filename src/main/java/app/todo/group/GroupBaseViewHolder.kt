package app.todo.group

import androidx.recyclerview.widget.RecyclerView
import viewbinding.TodoItemBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 待办项的 ViewHolder
 */
class GroupBaseViewHolder(val adapter: TodoGroupAdapter, val binding: TodoItemBinding) : RecyclerView.ViewHolder(binding.root) {
    companion object {
        const val VIEW_TYPE = 0

        @JvmStatic
        fun formatTime(timestamp: Long?): String {
            // A null deadline shows a fixed placeholder text instead of a date.
            if (timestamp == null) return "无截止时间"
            // Uses the device's default locale and time zone, e.g. 2024-03-05 14:30.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            return sdf.format(Date(timestamp))
        }
    }
}
