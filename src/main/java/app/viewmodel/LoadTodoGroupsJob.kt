package app.viewmodel

import android.util.Log
import app.todo.group.TodoGroupItem
import kotlinx.coroutines.flow.firstOrNull

/**
 * Loads up to 5 todo groups from the local database, one per note,
 * with the todos ordered by the given sort mode.
 */
internal class LoadTodoGroupsJob(
    private val viewModel: MainViewModel,
    private val sortMode: SortType
) {
    suspend fun run(): List<TodoGroupItem> {
        try {
            // firstOrNull takes only the first emission of the flow, so this is a one-time
            // snapshot; a flow that ends without emitting becomes an empty list.
            val allTodos = viewModel.database.todoDao().getValidTodos(System.currentTimeMillis())
                .firstOrNull() ?: emptyList()

            if (allTodos.isEmpty()) return emptyList()

            val sortedTodos = when (sortMode) {
                SortType.CREATED_TIME -> allTodos.sortedWith(
                    compareBy({ it.createdAt == null }, { it.createdAt })
                )
                // Example: due dates 5, null and 3 sort as 3, 5, null, and equal due dates fall
                // back to createdAt with nulls last.
                SortType.DUE_TIME -> allTodos.sortedWith(
                    compareBy(
                        { it.dueDate == null },
                        { it.dueDate },
                        { it.createdAt == null },
                        { it.createdAt }
                    )
                )
            }

            // Skip todos whose note no longer exists
            val todosWithValidNote = sortedTodos.filter { todo ->
                val noteId = todo.noteId ?: return@filter false
                val note = viewModel.database.noteDao().getNoteById(noteId)
                if (note == null) {
                    return@filter false
                }
                true
            }

            if (todosWithValidNote.isEmpty()) return emptyList()

            val orderedNoteIds = mutableListOf<String>()
            for (todo in todosWithValidNote) {
                val noteId = todo.noteId ?: continue
                if (orderedNoteIds.contains(noteId)) continue
                orderedNoteIds.add(noteId)
                if (orderedNoteIds.size >= 5) break
            }

            return orderedNoteIds.mapNotNull { noteId ->
                val relatedTodos = todosWithValidNote.filter { it.noteId == noteId }
                if (relatedTodos.isEmpty()) return@mapNotNull null

                // The note is looked up again, so a note missing at this point drops its group.
                viewModel.database.noteDao().getNoteById(noteId)?.let { note ->
                    TodoGroupItem(
                        noteId = noteId,
                        scenarioLabel = note.scenario ?: "文档",
                        noteTitle = note.title,
                        noteUpdatedAt = note.updatedAt,
                        todos = relatedTodos
                    )
                }
            }
        } catch (e: Exception) {
            Log.e("MainViewModel", "从本地数据库加载待办分组失败", e)
            return emptyList()
        }
    }
}
