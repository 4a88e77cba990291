package app.viewmodel

import android.util.Log

/**
 * 删除本地所有待办数据
 */
class ClearTodosCoroutine(private val viewModel: KnowledgeBaseViewModel) {
    /**
     * Returns Log's result, not a deleted-row count; a failure is logged and not rethrown.
     */
    operator fun invoke(): Int {
        return try {
            viewModel.database.todoDao().deleteAllTodos()
            Log.d("MainViewModel", "已删除本地所有待办数据")
        } catch (e: Exception) {
            Log.e("MainViewModel", "删除本地所有待办数据失败", e)
        }
    }
}
