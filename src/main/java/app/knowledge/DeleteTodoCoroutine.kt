package app.knowledge

import com.seltalix.app.data.local.entity.TodoEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.AlarmScheduler

internal suspend fun deleteTodoCoroutine(todo: TodoEntity, fragment: KnowledgeBaseFragment) {
    try {
        if (!todo.serverId.isNullOrBlank()) {
            val response = withContext(Dispatchers.IO) { fragment.deleteTodoRemote(todo) }
            // A null body also counts as failure, because null != true, and the default message is
            // shown.
            if (!response.isSuccessful || response.body()?.isSuccess() != true) {
                val msg = response.body()?.message ?: "删除失败"
                fragment.showToast(msg)
                return
            }
        }

        // 服务端删除成功后再取消关联的闹钟
        todo.alarmId?.let { AlarmScheduler.cancelAlarm(fragment.requireContext(), it.toInt(), todo.id) }

        val appContext = fragment.requireContext().applicationContext
        withContext(Dispatchers.IO) { fragment.deleteTodoById(appContext, todo) }

        com.bumptech.glide.f_2.t0(fragment.requireContext())
        com.bumptech.glide.f_2.s0(fragment.requireContext())
        fragment.showToast("操作已完成")
        fragment.calendarPending = true
        fragment.viewModel.reloadNotes(reset = true)
    } catch (e: Exception) {
        fragment.showToast("删除失败：${e.message}")
    }
}
