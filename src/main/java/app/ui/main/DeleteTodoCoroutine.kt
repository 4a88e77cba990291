/*
 * Runs on the caller's coroutine context and switches to the IO dispatcher only for the remote
 * call and the local delete, so the toast, preference write and reloads run back on the caller's
 * context. A failed remote response is only logged and the local delete still happens. Any
 * exception skips the remaining steps and shows its message in a toast.
 */
package app.ui.main

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Deletes a todo remotely (when it has a server id) and locally, then asks the lists to refresh.
 */
class DeleteTodoCoroutine(
    private val entity: TodoEntity,
    private val activity: MainActivity,
) {
    suspend operator fun invoke() {
        try {
            if (entity.serverId == null) {
                entity.id
            } else {
                entity.id
                entity.serverId
                val response = withContext(Dispatchers.IO) {
                    DeleteRemoteTodoCoroutine(entity, activity)()
                }
                if (response.isSuccessful) {
                    entity.id
                    entity.serverId
                } else {
                    // A non-success response is only logged, and execution continues to the local
                    // delete below.
                    Log.e(
                        "MainActivity",
                        "远程待办删除失败: todoId=" + entity.id + ", serverId=" + entity.serverId +
                            ", code=" + response.code() + ", message=" + response.message()
                    )
                }
            }
            withContext(Dispatchers.IO) {
                DeleteTodoLocalAction(entity, activity)()
            }
            Toast.makeText(activity, "操作已完成", Toast.LENGTH_SHORT).show()
            val sharedPreferences = activity.getSharedPreferences("refresh_flags", Context.MODE_PRIVATE)
            // apply writes asynchronously. Code that reads needs_refresh can see it before the
            // write reaches disk.
            sharedPreferences.edit().putBoolean("needs_refresh", true).apply()
            activity.viewModel.loadTodos(false)
            activity.viewModel.loadNotes(true)
        } catch (e: Exception) {
            Log.e("MainActivity", "删除待办异常: todoId=" + entity.id, e)
            Toast.makeText(activity, "删除失败：" + e.message, Toast.LENGTH_SHORT).show()
        }
    }
}
