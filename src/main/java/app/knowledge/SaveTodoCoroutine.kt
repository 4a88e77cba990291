package app.knowledge

import com.seltalix.app.data.local.entity.TodoEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun saveTodoCoroutine(
    todo: TodoEntity,
    fragment: KnowledgeBaseFragment,
    dueTime: Long?,
    title: String
) {
    // Any exception, including a failed request, is shown as a toast rather than propagating.
    try {
        if (!todo.serverId.isNullOrBlank()) {
            val response = withContext(Dispatchers.IO) { updateTodoRemote(title, fragment, dueTime, todo) }
            if (!response.isSuccessful || response.body()?.isSuccess() != true) {
                val msg = response.body()?.message ?: "保存失败"
                fragment.showToast(msg)
                return
            }
        }

        val appContext = fragment.requireContext().applicationContext

        withContext(Dispatchers.IO) { updateTodoLocal(appContext, todo, title, dueTime) }

        // The alarm is rescheduled only after both saves have succeeded.
        fragment.rescheduleAlarm(todo, dueTime, null)

        com.bumptech.glide.f_2.t0(fragment.requireContext())
        com.bumptech.glide.f_2.s0(fragment.requireContext())
        fragment.showToast("操作已完成")
        fragment.calendarPending = true
        fragment.viewModel.reloadNotes(reset = true)
    } catch (e: Exception) {
        fragment.showToast("保存失败：${e.message}")
    }
}
