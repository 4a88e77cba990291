package app.document.async

import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

class TodoLoader(
    private val activity: DocumentAnalysisReportActivity,
    private val noteId: String
) {
    suspend fun load(): List<TodoEntity> {
        return try {
            val response = activity.apiService.getTodosByNoteId(noteId)
            if (response.isSuccessful) {
                val todoList = response.body()?.data ?: emptyList()
                val todos = todoList.map { TodoEntity.fromDTO(it) }
                
                // Only non-empty results are cached; a cache failure is ignored and the server
                // list is still returned.
                if (todos.isNotEmpty()) {
                    try {
                        val database = QuickNoteDatabase.getDatabase(activity)
                        database.todoDao().insertTodos(todos)
                    } catch (e: Exception) {
                        // Ignore DB cache error
                    }
                }
                todos
            } else if (response.code() != 404) {
                android.util.Log.e("DocumentReport", "查询待办失败: code=${response.code()} message=${response.message()}")
                emptyList()
            } else {
                emptyList()
            }
        } catch (e: retrofit2.HttpException) {
            // Same 404 rule as above, applied to thrown HTTP errors.
            if (e.code() != 404) {
                android.util.Log.e("DocumentReport", "查询待办异常", e)
            }
            emptyList()
        } catch (e: Exception) {
            android.util.Log.e("DocumentReport", "查询待办异常", e)
            emptyList()
        }
    }
}
