package app.viewmodel

import android.content.Context
import kotlinx.coroutines.flow.firstOrNull
import app.todo.group.TodoGroupItem

class ExpiredTodoCheck(
    private val viewModel: KnowledgeBaseViewModel,
    private val nowMillis: Long,
    private val todoSections: List<TodoGroupItem>
) {
    suspend operator fun invoke(): Boolean {
        val currentIds = todoSections.flatMap { it.todos }.map { it.id }.toSet()
        val allLocal = viewModel.database.todoDao().getAllTodos().firstOrNull() ?: emptyList()
        val hasExpired = allLocal.any { !it.isCompleted && it.dueDate != null && it.dueDate < nowMillis && it.id !in currentIds }
        if (hasExpired) {
            val prefs = viewModel.context.getSharedPreferences("refresh_flags", Context.MODE_PRIVATE)
            // With no stored time the default 0 lets the first check pass.
            val lastCheck = prefs.getLong("last_expired_check", 0L)
            // Five minutes in milliseconds: with the last check at 1,000,000, a call at 1,300,000
            // returns false and one at 1,300,001 returns true.
            val throttleMs = 5 * 60 * 1000L
            if (nowMillis - lastCheck > throttleMs) {
                prefs.edit().putLong("last_expired_check", nowMillis).apply()
                return true
            }
        }
        return false
    }
}
