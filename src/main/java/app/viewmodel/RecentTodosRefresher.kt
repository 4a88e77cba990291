package app.viewmodel

import android.content.Context
import android.util.Log
import com.bumptech.glide.f_2
import com.seltalix.app.data.remote.dto.TodoGroupDTO
import com.seltalix.app.data.remote.dto.TodoItemDTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds the view model whose context, API service and observable states it reads and writes, plus
 * a flag that forces the first remote stage whatever the stored preferences say.
 */
internal class RecentTodosRefresher(
    private val viewModel: KnowledgeBaseViewModel,
    private val forceRefresh: Boolean
) {
    /**
     * Every path either returns early or runs to the end. The outer catch turns any unexpected
     * exception into an error message, an empty note list and a false has-loaded value.
     */
    suspend fun refresh() {
        // Records whether this call set the loading state to true, so the finally block resets it
        // only in that case.
        var loadingStarted = false
        try {
            val context = viewModel.context
            val refreshFlags = context.getSharedPreferences("refresh_flags", Context.MODE_PRIVATE)
            val hasChangeFlag = refreshFlags.getBoolean("needs_refresh", false)
            // Example: with forceRefresh false, needs_refresh false and has_loaded_todos true,
            // this is false, so the first stage is skipped and control goes straight to the local
            // load.
            val shouldFetchRemote = forceRefresh || hasChangeFlag || !context
                .getSharedPreferences("main_view_model", Context.MODE_PRIVATE)
                .getBoolean("has_loaded_todos", false)

            if (shouldFetchRemote) {
                viewModel.getLoadingState().value = true
                loadingStarted = true
                // Clearing the note list before the fetch means observers see an empty list while
                // loading is shown.
                viewModel.getNoteState().setValue(emptyList())
            }

            // A null filter value falls back to URGENT. Any value other than URGENT is sent to the
            // server as "RECENT" but passed unchanged to the local query.
            val sortType = viewModel.getUrgencyFilter().getValue() ?: SortType.URGENT
            val sortStr = if (sortType == SortType.URGENT) "URGENT" else "RECENT"
            if (shouldFetchRemote) {
                try {
                    val response = try {
                        viewModel.getApiService().getRecentTodoGroups(sortStr)
                    } catch (e: Exception) {
                        // Server unreachable: show the locally stored todos instead
                        Log.e("MainViewModel", "从服务端拉取待办列表失败", e)
                        viewModel.getFolderState().setValue(viewModel.toLoadError(e))
                        val localTodos = withContext(Dispatchers.IO) { viewModel.loadLocalTodos(sortType) }
                        viewModel.getNoteState().setValue(localTodos)
                        viewModel.getHasLoadedTodos().setValue(false)
                        return
                    }
                    // An HTTP failure, a null body, isSuccess false or null data all skip to
                    // setHasLoadedTodos below and then fall through to the local stage.
                    if (response.isSuccessful && response.body() != null) {
                        val body = response.body()!!
                        if (body.isSuccess && body.data != null) {
                            val groups: List<TodoGroupDTO> = body.data!!
                            val flattenedTodos = mutableListOf<TodoItemDTO>()
                            for (group in groups) {
                                flattenedTodos.addAll(group.todos ?: emptyList())
                            }

                            val flattenedTodoList: List<TodoItemDTO> = flattenedTodos
                            val totalCount = flattenedTodoList.size
                            if (groups.isNotEmpty() && totalCount != 0) {
                                viewModel.syncLocalNotes(groups)
                                f_2.D0(context, totalCount)
                                viewModel.getTodoState().setValue(totalCount)
                                val processedGroups = viewModel.toTodoGroups(groups)
                                viewModel.getNoteState().setValue(processedGroups)
                                viewModel.getHasLoadedTodos().setValue(false)
                                viewModel.setHasLoadedTodos()
                                // In this stage f_2.f is called only when needs_refresh was set at
                                // the start; the later stages call it unconditionally.
                                if (hasChangeFlag) {
                                    f_2.f(context)
                                }
                                viewModel.getFolderState().setValue(null)
                            } else {
                                viewModel.clearLocalTodos()
                                f_2.D0(context, 0)
                                viewModel.getTodoState().setValue(0)
                                viewModel.getNoteState().setValue(emptyList())
                                viewModel.getHasLoadedTodos().setValue(false)
                                viewModel.setHasLoadedTodos()
                                if (hasChangeFlag) {
                                    f_2.f(context)
                                }
                            }
                            // Returning here means a usable reply, even an empty one, never
                            // reaches the local load or the expiry check.
                            return
                        }
                    }
                    viewModel.setHasLoadedTodos()
                } catch (e: Exception) {
                    // This catch covers failures after a response arrives, such as during syncing
                    // or mapping. It logs and still falls through to the local stage.
                    Log.e("MainViewModel", "从服务端拉取待办列表异常", e)
                    viewModel.setHasLoadedTodos()
                }
            }

            // Reached when no remote fetch was needed or when the first fetch gave no usable data;
            // the load runs on the IO dispatcher.
            val localTodos = withContext(Dispatchers.IO) { viewModel.loadLocalTodos(sortType) }
            val now = System.currentTimeMillis()
            val isExpired = withContext(Dispatchers.IO) { viewModel.isTodoCacheExpired(localTodos, now) }
            if (isExpired) {
                // Local cache is stale: flag it and try the server again
                context.getSharedPreferences("refresh_flags", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("needs_refresh", true)
                    .apply()
                try {
                    val response = viewModel.getApiService().getRecentTodoGroups(sortStr)
                    if (response.isSuccessful && response.body() != null) {
                        val body = response.body()!!
                        if (body.isSuccess && body.data != null) {
                            val groups: List<TodoGroupDTO> = body.data!!
                            val flattenedTodos = mutableListOf<TodoItemDTO>()
                            for (group in groups) {
                                flattenedTodos.addAll(group.todos ?: emptyList())
                            }

                            val totalCount = flattenedTodos.size
                            if (groups.isNotEmpty() && totalCount != 0) {
                                viewModel.syncLocalNotes(groups)
                                f_2.D0(context, totalCount)
                                viewModel.getTodoState().setValue(totalCount)
                                val processedGroups = viewModel.toTodoGroups(groups)
                                viewModel.getNoteState().setValue(processedGroups)
                                viewModel.getHasLoadedTodos().setValue(false)
                                viewModel.setHasLoadedTodos()
                                f_2.f(context)
                                viewModel.getFolderState().setValue(null)
                            } else {
                                viewModel.clearLocalTodos()
                                f_2.D0(context, 0)
                                viewModel.getTodoState().setValue(0)
                                viewModel.getNoteState().setValue(emptyList())
                                viewModel.getHasLoadedTodos().setValue(false)
                                viewModel.setHasLoadedTodos()
                                f_2.f(context)
                            }
                            return
                        }
                    }
                    viewModel.setHasLoadedTodos()
                } catch (e: Exception) {
                    Log.e("MainViewModel", "从服务端拉取待办列表失败（过期检查）", e)
                    viewModel.getFolderState().setValue(viewModel.toLoadError(e))
                    viewModel.setHasLoadedTodos()
                }
            }

            if (localTodos.isNotEmpty()) {
                viewModel.getNoteState().setValue(localTodos)
                viewModel.getHasLoadedTodos().setValue(false)
                return
            }

            // The preferences are read again because the expiry stage may have just set
            // needs_refresh to true.
            val needsRefresh = context.getSharedPreferences("refresh_flags", Context.MODE_PRIVATE)
                .getBoolean("needs_refresh", false)
            val notLoadedYet = !context
                .getSharedPreferences("main_view_model", Context.MODE_PRIVATE)
                .getBoolean("has_loaded_todos", false)
            // Example: with an empty local list, needs_refresh false and has_loaded_todos true,
            // the empty list is taken as settled and no third request is made.
            if (!needsRefresh && !notLoadedYet) {
                viewModel.getNoteState().setValue(emptyList())
                viewModel.getHasLoadedTodos().setValue(false)
                return
            }

            // Nothing stored locally: the server is the only source left
            try {
                val response = try {
                    viewModel.getApiService().getRecentTodoGroups(sortStr)
                } catch (e: Exception) {
                    Log.e("MainViewModel", "从服务端拉取待办列表失败（本地为空）", e)
                    viewModel.getFolderState().setValue(viewModel.toLoadError(e))
                    viewModel.getNoteState().setValue(emptyList())
                    viewModel.getHasLoadedTodos().setValue(false)
                    return
                }
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body()!!
                    if (body.isSuccess && body.data != null) {
                        val groups: List<TodoGroupDTO> = body.data!!
                        val flattenedTodos = mutableListOf<TodoItemDTO>()
                        for (group in groups) {
                            flattenedTodos.addAll(group.todos ?: emptyList())
                        }

                        val totalCount = flattenedTodos.size
                        if (groups.isNotEmpty() && totalCount != 0) {
                            viewModel.syncLocalNotes(groups)
                            f_2.D0(context, totalCount)
                            viewModel.getTodoState().setValue(totalCount)
                            val processedGroups = viewModel.toTodoGroups(groups)
                            viewModel.getNoteState().setValue(processedGroups)
                            viewModel.getHasLoadedTodos().setValue(false)
                            viewModel.setHasLoadedTodos()
                            f_2.f(context)
                            viewModel.getFolderState().setValue(null)
                        } else {
                            viewModel.clearLocalTodos()
                            f_2.D0(context, 0)
                            viewModel.getTodoState().setValue(0)
                            viewModel.getNoteState().setValue(emptyList())
                            viewModel.getHasLoadedTodos().setValue(false)
                            viewModel.setHasLoadedTodos()
                            f_2.f(context)
                        }
                        return
                    }
                }
                // Reached when the server answered without usable data. Clearing needs_refresh
                // removes one of the two conditions that send the next call into the first stage.
                viewModel.getNoteState().setValue(emptyList())
                viewModel.getHasLoadedTodos().setValue(false)
                viewModel.setHasLoadedTodos()
                context.getSharedPreferences("refresh_flags", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("needs_refresh", false)
                    .apply()
            } catch (e: Exception) {
                Log.e("MainViewModel", "从服务端拉取待办列表异常", e)
                viewModel.getFolderState().setValue(viewModel.toLoadError(e))
                viewModel.getNoteState().setValue(emptyList())
                viewModel.getHasLoadedTodos().setValue(false)
            }
        } catch (e: Exception) {
            Log.e("MainViewModel", "加载最近待办列表失败", e)
            // The exception message is joined to a fixed prefix; a null message gives the text
            // "null" after it.
            viewModel.getDeletedNoteIds().setValue("加载待办失败：" + e.message)
            viewModel.getNoteState().setValue(emptyList())
            viewModel.getHasLoadedTodos().setValue(false)
        } finally {
            // Lowering loading only when this call raised it means a refresh that stayed local
            // does not clear a loading state set elsewhere.
            if (loadingStarted) {
                viewModel.getLoadingState().setValue(false)
            }
        }
    }
}
