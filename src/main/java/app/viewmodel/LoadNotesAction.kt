package app.viewmodel

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadNotesAction(
    private val viewModel: MainViewModel,
    private val forceReload: Boolean
) {
    suspend operator fun invoke() {
        // Records whether this call turned loading on, so the finally block clears only what it
        // set.
        var showLoading = false
        try {
            val currentFilter = viewModel.selectedFilter.value ?: NoteFilter.ALL

            if (currentFilter == NoteFilter.TODO) {
                viewModel.loadTodos(showErrorHint = false)
                return
            }

            val needsRefresh = viewModel.context.getSharedPreferences("refresh_flags", Context.MODE_PRIVATE)
                .getBoolean("needs_refresh", false)

            // A reload is wanted when it is forced, when needs_refresh is set, or when notes have
            // never been loaded successfully.
            val wantsReload = forceReload || needsRefresh ||
                !viewModel.context.getSharedPreferences("main_view_model", Context.MODE_PRIVATE)
                    .getBoolean("has_loaded_notes", false)
            // 文档筛选只在强制刷新时走网络
            val shouldNetwork = if (currentFilter == NoteFilter.DOCUMENT) forceReload else wantsReload
            if (shouldNetwork) {
                viewModel.loadingState.value = true
                showLoading = true
                viewModel.mutableFilterType.value = emptyList() // 清空列表
            }
            // Cached notes are shown even when a network load follows, so the screen is not empty
            // while fetching.
            val localNotes = withContext(Dispatchers.IO) { RecentNotesLoader(viewModel)() }
            val filteredLocal = if (currentFilter == NoteFilter.DOCUMENT) {
                localNotes.filter { it.noteType == "DOCUMENT" }
            } else {
                localNotes
            }
            viewModel.mutableFilterType.value = filteredLocal.sortedWith(NoteListComparator).toList()
            // True only for more than five notes: six gives true, five gives false.
            viewModel.hasLoadedTodos.value = filteredLocal.size > 5

            if (!shouldNetwork) {
                return
            }
            // When logged out, the cached list stays and neither preference flag changes.
            if (!viewModel.deferredLazy.value.isLoggedIn) {
                return
            }
            val all = withContext(Dispatchers.IO) { LoadNotesThroughNetworkLambda(currentFilter, viewModel)() }
            withContext(Dispatchers.IO) {
                SaveNotesToLocalAction(viewModel, all)()
            }
            viewModel.mutableFilterType.value = all
            viewModel.hasLoadedTodos.value = all.size > 5
            viewModel.folderState.value = null
            viewModel.context.getSharedPreferences("main_view_model", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("has_loaded_notes", true)
                .commit()
            // needs_refresh is cleared only after a successful fetch, so a failed fetch leaves it
            // set for the next call.
            if (needsRefresh) {
                viewModel.context.getSharedPreferences("refresh_flags", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("needs_refresh", false)
                    .apply()
            }
        } catch (e: Exception) {
            Log.e("MainViewModel", "加载最近笔记失败", e)
            val hasExisting = !viewModel.mutableFilterType.value.isNullOrEmpty()
            if (hasExisting) {
                viewModel.folderState.value = viewModel.toErrorState(e)
            } else {
                viewModel.deletedNoteIds.value = "加载笔记失败：${e.message}"
                viewModel.mutableFilterType.value = emptyList()
                viewModel.hasLoadedTodos.value = false
            }
        } finally {
            if (showLoading) {
                viewModel.loadingState.value = false
            }
        }
    }
}
