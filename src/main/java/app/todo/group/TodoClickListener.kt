package app.todo.group

import android.view.View
import com.seltalix.app.data.local.entity.TodoEntity

/**
 * Maps a numeric action type to one of the adapter's callbacks; a null callback does nothing.
 */
class TodoClickListener(val adapter: TodoGroupAdapter, val todo: TodoEntity, val type: Int) : android.view.View.OnClickListener {
    override fun onClick(v: View?) {
        // Type 0 toggles, types 1, 4 and 6 edit, and any other value deletes.
        when (type) {
            0 -> { adapter.onTodoToggle?.invoke(todo) }
            1, 4, 6 -> { adapter.onTodoEdit?.invoke(todo) }
            else -> { adapter.onTodoDelete?.invoke(todo) }
        }
    }
}
