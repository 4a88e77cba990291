package app.knowledge

import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.room.c_2
import com.bumptech.glide.f_2
import com.seltalix.app.R
import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.data.model.Folder
import com.seltalix.app.data.model.Note
import com.seltalix.app.data.remote.dto.NoteListItemDTO
import app.viewmodel.CategoryFilter
import app.viewmodel.ErrorEvent
import app.viewmodel.FolderUpdatedEvent
import app.viewmodel.NoteActionEvent
import app.viewmodel.NoteDeletedEvent
import app.update.TodoDialogs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import l5.toNote
import androidx.lifecycle.lifecycleScope
import androidx.core.content.ContextCompat

// One callback class serving the fragment's observers and click listeners, selected by kind.
class HomeUiCallback(val fragment: KnowledgeBaseFragment, val kind: Int) : (Any?) -> Unit {
    /**
     * Kinds 3 and 20 are forwarded to invoke(String?); any kind not listed, such as 22 or a
     * negative one, falls to setLoadingVisible with a Boolean payload.
     */
    override fun invoke(p0: Any?) {
        when (kind) {
            0 -> onNoteAction(p0 as Note)
            1 -> onNoteAction(p0 as Note)
            2 -> onNoteAction(p0 as Note)
            // The cast gives the argument the static type String?, so the call resolves to
            // invoke(String?) rather than recursing into this method.
            3 -> invoke(p0 as String?)
            4 -> onTodoAction(p0 as TodoEntity)
            5 -> onTodoAction(p0 as TodoEntity)
            6 -> onTodoAction(p0 as TodoEntity)
            7 -> {
                val it: Folder = p0 as Folder
                val analytics = fragment.analytics.value
                val params = mapOf("folderId" to it.id)
                val userId = fragment.authStore.userId
                analytics.track("点击知识库-文件夹", "KnowledgeBaseFragment", params, userId)
                // Tapping the already selected folder clears the selection. With searchQuery "12",
                // a click on folder "12" sets it to null, while a click on folder "7" sets it to
                // "7".
                fragment.searchQuery = if (fragment.searchQuery == it.id) null else it.id
                val d0 = fragment.folderAdapter
                d0.extra = fragment.searchQuery
                d0.d()
                // An id that is not a decimal number gives null, which leaves the view model with
                // no selected folder, the same as a cleared selection.
                val folderId: Long? = fragment.searchQuery?.toLongOrNull()
                // Set so that ListScrollRunnable moves the note lists back to the top once the new
                // results are shown.
                fragment.needsReload = true
                val viewModel = fragment.viewModel
                viewModel.selectedFolderId = folderId
                val allowed = viewModel.todoFilter
                if (allowed != CategoryFilter.TODO) {
                    val filtered = viewModel.filterNotes(allowed, true)
                    val loaded = viewModel.loadedNotes
                    loaded.clear()
                    loaded.addAll(filtered)
                    viewModel.mutableFilteredNotes.i(filtered)
                    viewModel.refreshIfQueryChanged()
                }
                viewModel.applyNoteFilters()
                fragment.updateEmptySearchHint()
            }
            8 -> onNoteAction(p0 as Note)
            9 -> onNoteAction(p0 as Note)
            10 -> onNoteAction(p0 as Note)
            11 -> onNoteAction(p0 as Note)
            12 -> onNoteAction(p0 as Note)
            13 -> onListUpdated(p0 as List<*>?)
            14 -> onListUpdated(p0 as List<*>?)
            15 -> onListUpdated(p0 as List<*>?)
            16 -> onListUpdated(p0 as List<*>?)
            17 -> {
                val count: Int = p0 as Int
                // Nothing changes unless fragment.r() returns true.
                if (fragment.r()) {
                    val baseText: String = fragment.resources.getString(
                        R.string.todo_with_count,
                        count,
                    )
                    if (fragment.categoryFilter == CategoryFilter.TODO) {
                        fragment.binding!!.todoTabText.setText(baseText)
                    } else {
                        val spannable = SpannableString(baseText)
                        val parenIndex: Int = baseText.indexOf('(')
                        if (parenIndex >= 0) {
                            val color: Int = ContextCompat.getColor(fragment.requireContext(), R.color.tag_todo_text)
                            spannable.setSpan(
                                ForegroundColorSpan(color),
                                parenIndex,
                                baseText.length,
                                33,
                            )
                        }
                        fragment.binding!!.todoTabText.setText(spannable)
                    }
                    fragment.updateCategoryTabs()
                }
            }
            18 -> onLoadingChanged(p0 as Boolean?)
            19 -> onLoadingChanged(p0 as Boolean?)
            20 -> invoke(p0 as String?)
            21 -> {
                // A null event does nothing. Any non-null event, including a type not matched
                // below, ends with mutableHint receiving null.
                val event: NoteActionEvent? = p0 as NoteActionEvent?
                event?.let { currentEvent ->
                    if (currentEvent is NoteDeletedEvent) {
                        fragment.showToast("笔记已删除")
                        f_2.s0(fragment.requireContext())
                        f_2.t0(fragment.requireContext())
                    } else if (currentEvent is FolderUpdatedEvent) {
                        fragment.showToast(fragment.getString(R.string.folder_assign_success))
                    } else if (currentEvent is ErrorEvent) {
                        fragment.showToast(currentEvent.message)
                    }
                    fragment.viewModel.mutableHint.i(null)
                }
            }
            else -> fragment.setLoadingVisible(p0 as Boolean?)
        }
    }

    fun invoke(p0: String?) {
        when (kind) {
            3 -> {
                val viewModel = fragment.viewModel
                // fetchedNotes is searched before loadedNotes, so when both hold the same id, the
                // fetched copy is the one opened.
                val found = viewModel.fetchedNotes.firstOrNull { it.id == p0 }
                    ?: viewModel.loadedNotes.firstOrNull { it.id == p0 }
                if (found != null) {
                    fragment.openNote(found.toNote())
                } else {
                    fragment.showToast("未找到笔记，请刷新列表")
                }
            }
            else -> {
                // Null, empty and whitespace-only messages are ignored.
                if (!p0.isNullOrBlank()) {
                    fragment.showToast(p0)
                }
            }
        }
    }

    /**
     * Only kinds 4 to 6 reach this method from invoke, and kind 6 falls to the delete dialog.
     */
    fun onTodoAction(p0: TodoEntity) {
        when (kind) {
            4 -> fragment.handleTodo(p0)
            5 -> {
                TodoDialogs.showEditDialog(
                    fragment.requireContext(),
                    p0.content,
                    p0.dueDate,
                    TodoCallbackHandler(fragment, p0, 1),
                    c_2(5, fragment, p0),
                )
            }
            else -> {
                TodoDialogs.showDeleteTodoDialog(fragment.requireContext(), TodoActionLambda(fragment, p0, 1))
            }
        }
    }

    /**
     * The unchecked cast lets AssignFolderRequest, built as a plain function object, be launched
     * as a suspend block.
     */
    @Suppress("UNCHECKED_CAST")
    fun onNoteAction(p0: Note) {
        when (kind) {
            0 -> fragment.showDeleteConfirmDialog(p0)
            1 -> fragment.handleNoteType(p0)
            2 -> {
                // Launching in the view lifecycle scope cancels the folder assignment when the
                // fragment's view is destroyed.
                fragment.viewLifecycleOwner.lifecycleScope
                    .launch(block = AssignFolderRequest(fragment, p0, null) as suspend CoroutineScope.() -> Unit)
            }
            8 -> fragment.openNote(p0)
            9 -> fragment.showDeleteConfirmDialog(p0)
            10 -> fragment.handleNoteType(p0)
            11 -> {
                fragment.viewLifecycleOwner.lifecycleScope
                    .launch(block = AssignFolderRequest(fragment, p0, null) as suspend CoroutineScope.() -> Unit)
            }
            else -> fragment.openNote(p0)
        }
    }

    fun onLoadingChanged(p0: Boolean?) {
        when (kind) {
            18 -> {
                // A null p0 throws at the !!. setRefreshing is skipped only when swipeRefresh.c is
                // true and p0 is also true.
                if (!fragment.binding!!.swipeRefresh.c || !p0!!) {
                    fragment.binding!!.swipeRefresh.setRefreshing(p0!!)
                }
                val refreshing: Boolean = p0!!
                // The start of a load sets needsReload so that the next redraw scrolls to the top.
                // Content visibility is recomputed only once loading ends.
                if (refreshing) {
                    fragment.needsReload = true
                }
                fragment.updateFilterIndicator()
                if (!refreshing) {
                    fragment.updateContentVisibility()
                }
            }
            else -> fragment.updateContentVisibility()
        }
    }

    fun onListUpdated(p0: List<*>?) {
        when (kind) {
            13 -> {
                val folderAdapter = fragment.folderAdapter
                folderAdapter.l(p0)
                val recent: Boolean = p0 != null && !p0.isEmpty()
                // A null or empty folder list hides the folder section. Because no entry can then
                // match, it also clears the selected folder id.
                val containsSearch: Boolean = p0 != null && p0.any { (it as Folder).id == fragment.searchQuery }
                if (!containsSearch) {
                    fragment.searchQuery = null
                }
                folderAdapter.extra = fragment.searchQuery
                folderAdapter.d()
                fragment.binding!!.folderSection.setVisibility(if (recent) View.VISIBLE else View.GONE)
                if (recent) {
                    fragment.binding!!.folderRecycler.setVisibility(View.VISIBLE)
                    fragment.binding!!.folderPlaceholder.setVisibility(View.GONE)
                    // Posted rather than run at once, so the scroll happens on a later pass of the
                    // main thread's queue.
                    fragment.binding!!.folderRecycler.post(ListScrollRunnable(fragment, 0))
                }
            }
            14 -> {
                // A null list throws here, and every element must be a NoteListItemDTO.
                val pinNotes = p0!!.map { (it as NoteListItemDTO).toNote() }
                val pinnedAdapter = fragment.pinnedNotesAdapter
                pinnedAdapter.l(pinNotes)
                fragment.updateEmptySearchHint()
            }
            15 -> {
                if (fragment.categoryFilter == CategoryFilter.TODO) {
                    fragment.binding!!.allNotesRecycler.setVisibility(View.GONE)
                }
                val notes = p0!!.map { (it as NoteListItemDTO).toNote() }
                val allAdapter = fragment.allNotesAdapter
                // ListScrollRunnable kind 1 is handed to the adapter along with the new notes.
                allAdapter.c.b(notes, ListScrollRunnable(fragment, 1))
                val hasAllNotes: Boolean = !notes.isEmpty()
                if (fragment.categoryFilter != CategoryFilter.TODO) {
                    fragment.binding!!.todoGroupRecycler.setVisibility(View.GONE)
                    fragment.binding!!.allNotesRecycler.setVisibility(if (hasAllNotes) 0 else 8)
                    // The empty view shows only when there are no notes and refreshing.d() is not
                    // true. A null value counts as not refreshing.
                    val emptyVisible = !hasAllNotes && fragment.viewModel.refreshing.d() != true
                    fragment.binding!!.emptyView.setVisibility(if (emptyVisible) 0 else 8)
                    fragment.binding!!.allNotesHeader.setVisibility(if (hasAllNotes) 0 else 8)
                    fragment.updateFilterIndicator()
                }
                fragment.updateContentVisibility()
            }
            else -> {
                if (fragment.categoryFilter != CategoryFilter.TODO) {
                    fragment.binding!!.todoGroupRecycler.setVisibility(View.GONE)
                } else {
                    val groupListAdapter = fragment.todoGroupAdapter
                    groupListAdapter.l(p0)
                    fragment.binding!!.todoGroupRecycler.post(ListScrollRunnable(fragment, 3))
                    val hasTodoGroups: Boolean = !p0!!.isEmpty()
                    if (fragment.categoryFilter == CategoryFilter.TODO) {
                        fragment.binding!!.allNotesRecycler.setVisibility(View.GONE)
                        fragment.binding!!.todoGroupRecycler.setVisibility(if (hasTodoGroups) 0 else 8)
                        // Same rule as for notes: the empty view shows only when there are no
                        // groups and refreshing.d() is not true.
                        val emptyVisible = !hasTodoGroups && fragment.viewModel.refreshing.d() != true
                        fragment.binding!!.emptyView.setVisibility(if (emptyVisible) 0 else 8)
                        fragment.binding!!.allNotesHeader.setVisibility(View.GONE)
                        fragment.updateFilterIndicator()
                    }
                    fragment.updateContentVisibility()
                }
            }
        }
    }
}
