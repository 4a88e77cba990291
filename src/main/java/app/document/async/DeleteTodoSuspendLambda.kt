package app.document.async

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.AlarmScheduler

suspend fun DocumentAnalysisReportActivity.deleteTodo(todo: TodoEntity) {
    try {
        if (todo.serverId != null) {
            val resp = withContext(Dispatchers.IO) { DeleteTodoCoroutine(todo, this@deleteTodo).run() }
            if (!resp.isSuccessful || resp.body()?.isSuccess() != true) {
                Toast.makeText(this, "删除失败：${resp.body()?.message ?: resp.message()}", Toast.LENGTH_SHORT).show()
                return
            }
        }
        // The alarm goes only once the server has let the todo go, so a refused delete keeps it.
        todo.alarmId?.let { AlarmScheduler.cancelAlarm(this, it.toInt(), todo.id) }
        withContext(Dispatchers.IO) { DeleteTodoTask(todo, this@deleteTodo).run() }
        // This sets needs_refresh in the private refresh_flags preferences, and apply writes it
        // asynchronously.
        val sp = getSharedPreferences("refresh_flags", Context.MODE_PRIVATE)
        sp.edit().putBoolean("needs_refresh", true).apply()
        Toast.makeText(this, "操作已完成", Toast.LENGTH_SHORT).show()
        cardContainer?.let { loadTodos(it) }
    } catch (e: Exception) {
        Log.e("DocumentReport", "删除待办异常", e)
        Toast.makeText(this, "删除失败：${e.message}", Toast.LENGTH_SHORT).show()
    }
}
