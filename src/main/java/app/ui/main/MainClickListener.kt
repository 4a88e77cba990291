package app.ui.main

import android.content.Intent
import android.view.View
import com.seltalix.app.ui.MainActivity
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew
import com.seltalix.app.ui.profile.PersonalCenterActivity
import com.seltalix.app.ui.todo.TodoCenterActivity
import app.viewmodel.NoteFilter
import app.viewmodel.SortType

class MainClickListener(
    private val activity: MainActivity,
    private val actionId: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (actionId) {
            0 -> {
                activity.startActivity(Intent(activity, DocumentAnalysisActivityNew::class.java))
            }
            1 -> {
                activity.startActivity(Intent(activity, PersonalCenterActivity::class.java))
            }
            2 -> {
                activity.openKnowledgeBase(NoteFilter.ALL)
            }
            3 -> {
                activity.selectTab(activity.binding.tabAll)
                activity.viewModel.setFilter(NoteFilter.ALL)
            }
            4 -> {
                activity.selectTab(activity.binding.tabTodo)
                val targetFilter = NoteFilter.TODO
                activity.viewModel.setFilter(targetFilter)
                
                // 检查是否需要强制刷新
                val refreshPrefs = activity.getSharedPreferences("refresh_flags", android.content.Context.MODE_PRIVATE)
                if (refreshPrefs.getBoolean("needs_refresh", false)) {
                    if (activity.viewModel.activeFilter.d() == targetFilter) {
                        activity.viewModel.loadTodos(true)
                    }
                    // 清除标志
                    refreshPrefs.edit().putBoolean("needs_refresh", false).apply()
                }
            }
            5 -> {
                activity.selectTab(activity.binding.tabDocument)
                activity.viewModel.setFilter(NoteFilter.DOCUMENT)
            }
            6 -> {
                val intent = Intent(activity, TodoCenterActivity::class.java)
                // The quick_add extra is set to true for the launched screen to read.
                intent.putExtra("quick_add", true)
                activity.startActivity(intent)
            }
            7 -> {
                activity.viewModel.urgencyFilter.i(SortType.URGENT)
                activity.viewModel.loadTodos(false)
                activity.binding.recyclerView.c0(0)
            }
            8 -> {
                activity.viewModel.urgencyFilter.i(SortType.RECENT)
                activity.viewModel.loadTodos(false)
                activity.binding.recyclerView.c0(0)
            }
            else -> {
                // The retry click is tracked with the current session id before any state is
                // changed.
                activity.repository.track("点击首页-重试", "MainActivity", sessionId = activity.sessionManager.currentSessionId())
                
                // 清除文件夹选择状态
                activity.viewModel.folderState.i(null)
                
                val currentFilter = activity.viewModel.selectedFilter.d() ?: NoteFilter.ALL
                if (currentFilter == NoteFilter.TODO) {
                    activity.viewModel.loadTodos(true)
                } else {
                    activity.viewModel.loadNotes(true)
                }
            }
        }
    }
}
