package app.todo.group

import com.seltalix.app.data.local.entity.TodoEntity

/**
 * 待办分组项数据类
 */
data class TodoGroupItem(
    val noteId: String,
    val noteIcon: String,
    val noteTitle: String,
    val noteTime: Long,
    val todos: List<TodoEntity>
)
