package app.viewmodel

import android.content.Context
import android.util.Log
import com.seltalix.app.data.local.entity.NoteEntity
import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.data.remote.dto.TodoGroupDTO
import kotlinx.coroutines.flow.firstOrNull

internal class SaveTodoGroupsToDb(private val repository: KnowledgeBaseRepository, private val groups: List<TodoGroupDTO>) {
    suspend fun save() {
        try {
            val allTodoEntities = mutableListOf<TodoEntity>()
            val prefs = repository.context.getSharedPreferences("quota_manager_v2", Context.MODE_PRIVATE)
            val deviceId = prefs.getString("device_id", "") ?: ""
            val database = repository.database

            for (group in groups) {
                val noteIdStr = group.noteId ?: continue

                // createdAt and updatedAt fall back to the current time when parsing gives null,
                // while the optional dates stay null; each entity is stamped as already synced.
                val groupTodos = (group.todos ?: emptyList()).map { todo ->
                    TodoEntity(
                        id = todo.id.toString(),
                        content = todo.content,
                        sourceType = todo.sourceType,
                        noteId = todo.noteId,
                        dueDate = todo.dueDate?.let { KnowledgeBaseRepository.parseTimestamp(it) },
                        reminderTime = todo.reminderTime?.let { KnowledgeBaseRepository.parseTimestamp(it) },
                        isCompleted = todo.isCompleted,
                        completedAt = todo.completedAt?.let { KnowledgeBaseRepository.parseTimestamp(it) },
                        alarmId = todo.alarmId,
                        createdAt = KnowledgeBaseRepository.parseTimestamp(todo.createdAt) ?: System.currentTimeMillis(),
                        updatedAt = KnowledgeBaseRepository.parseTimestamp(todo.updatedAt) ?: System.currentTimeMillis(),
                        userId = deviceId,
                        syncStatus = "SYNCED",
                        isSyncing = false,
                        lastSyncAt = System.currentTimeMillis()
                    )
                }
                allTodoEntities.addAll(groupTodos)

                val existingNote = database.noteDao().getNoteById(noteIdStr)
                val todoCount = groupTodos.size
                val completedCount = groupTodos.count { it.isCompleted }

                if (existingNote != null) {
                    // Null group fields keep the note's existing title, time and scenario.
                    val updatedNote = existingNote.copy(
                        title = group.noteTitle ?: existingNote.title,
                        updatedAt = group.noteTime ?: existingNote.updatedAt,
                        todoCount = todoCount,
                        completedTodoCount = completedCount,
                        scenario = group.noteIcon ?: existingNote.scenario
                    )
                    database.noteDao().updateNote(updatedNote)
                } else {
                    // A missing note is created with empty content, type DOCUMENT, and the group's
                    // time for both timestamps, or the current time when that is null.
                    database.noteDao().insertNote(
                        NoteEntity(
                            id = noteIdStr,
                            title = group.noteTitle ?: "",
                            content = "",
                            type = "DOCUMENT",
                            tags = emptyList(),
                            createdAt = group.noteTime ?: System.currentTimeMillis(),
                            updatedAt = group.noteTime ?: System.currentTimeMillis(),
                            isDeleted = false,
                            todoCount = todoCount,
                            completedTodoCount = completedCount,
                            null,
                            null,
                            null,
                            userId = deviceId,
                            syncStatus = "SYNCED",
                            isSyncing = false,
                            lastSyncAt = System.currentTimeMillis(),
                            null,
                            false,
                            scenario = group.noteIcon
                        )
                    )
                }
            }

            database.todoDao().insertTodos(allTodoEntities)

            val serverTodoIds = allTodoEntities.map { it.id }.toSet()
            val nowTs = System.currentTimeMillis()

            // Overdue, unfinished local todos that the server no longer returns are removed
            val staleTodos = database.todoDao().getAllTodos().firstOrNull()
                ?.filter { todo ->
                    !todo.isCompleted &&
                    todo.dueDate != null &&
                    todo.dueDate < nowTs &&
                    !serverTodoIds.contains(todo.id)
                } ?: emptyList()

            if (staleTodos.isNotEmpty()) {
                for (staleTodo in staleTodos) {
                    repository.database.todoDao().deleteTodoById(staleTodo.id)
                }
            }
        } catch (e: Exception) {
            // Any failure ends the method here, and writes made before it remain, since nothing in
            // this method undoes them.
            Log.e("MainViewModel", "保存待办分组到本地数据库失败", e)
        }
    }
}
