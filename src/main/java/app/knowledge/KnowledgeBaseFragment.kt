package app.knowledge

import android.Manifest
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.seltalix.app.R
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.data.model.Note
import com.seltalix.app.data.model.NoteType
import com.seltalix.app.data.repository.TodoRepository
import com.seltalix.app.ui.knowledge.FolderManagementActivity

import app.viewmodel.CategoryFilter
import app.viewmodel.SortOrder
import app.viewmodel.TimeFilter
import app.viewmodel.TodoViewModel

import app.quota.SecurePreferences

import app.update.AppHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.auth.EventReporter

import org.koin.android.ext.android.inject

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

import kotlin.jvm.internal.Ref

import app.todo.group.FolderListAdapter
import app.todo.group.NoteListAdapter
import app.todo.group.TodoGroupAdapter

import app.consent.dialog.PermissionType

import app.document.DocumentAnalysisRouter

import databinding.KnowledgeBaseBinding
import app.knowledge.refreshDocumentStatus as refreshDocumentStatusJob
import app.viewmodel.AssignNoteFolders
import com.seltalix.app.data.model.Folder
import com.seltalix.app.utils.UserMapper
import app.util.AlarmScheduler

class KnowledgeBaseFragment : Fragment() {

    /**
     * Non-null only from onCreateView to onDestroyView; every binding!! below assumes the view
     * currently exists and throws otherwise.
     */
    internal var binding: KnowledgeBaseBinding? = null
    /**
     * Assigned in onViewCreated; onResume and all click handlers depend on that having happened
     * first.
     */
    internal lateinit var viewModel: TodoViewModel

    internal lateinit var folderAdapter: FolderListAdapter
    private lateinit var pinnedNotesAdapter: NoteListAdapter
    private lateinit var allNotesAdapter: NoteListAdapter
    private lateinit var todoGroupAdapter: TodoGroupAdapter

    internal val apiService: QuickNoteApiService by inject()
    internal val authStore: SecurePreferences by inject()
    private val eventReporter: EventReporter by inject()

    /**
     * Local copies of the active sort, category and time filter; the fragment compares them to
     * skip repeated selections and to pick which list and emptiness checks apply.
     */
    private var sortOption: SortOrder = SortOrder.UPDATED_DESC
    private var categoryFilter: CategoryFilter = CategoryFilter.ALL
    internal var timeFilter: TimeFilter = TimeFilter.ALL

    /**
     * Formats picked dates as a four-digit year, two-digit month and two-digit day joined by
     * hyphens for the custom range labels.
     */
    private val dateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.getDefault())
    /**
     * Trimmed search text from the last edit, passed to the view model on every change.
     */
    private var draftQuery: String = ""

    /**
     * Ensures the page-view event is sent once per fragment instance, not on every resume.
     */
    private var analyticsTracked = false
    /**
     * Set by each action that restarts the notes list; the first filteredNotes emission after it
     * scrolls to the top and clears it.
     */
    internal var needsReload = false
    internal var pendingTodo: TodoEntity? = null
    internal var calendarPending = false
    /**
     * Set just before folder management is opened so that onResume reloads folders and notes on
     * return.
     */
    private var returningFromFolders = false
    private var searchQuery: String? = null

    companion object {
        const val DEFAULT_FLAG = 0
    }

    // getNoteFolderIds — suspend 函数
    internal suspend fun getNoteFolderIds(noteId: String): Set<Long> {
        // Any failure (an unsuccessful response, a null body, data or folderIds, or an exception)
        // yields an empty set, so callers see the same result for "no folders" and "lookup
        // failed".
        return try {
            // The network call runs on the IO dispatcher so the suspend function can be called
            // from a main-thread coroutine.
            val response = withContext(Dispatchers.IO) {
                apiService.getNoteById(noteId)
            }
            if (response.isSuccessful) {
                // Each id is converted with toLong and collected into a set, so ids 3, 7 and 3
                // become {3, 7}.
                response.body()?.data?.folderIds?.map { it.toLong() }?.toSet() ?: emptySet()
            } else emptySet()
        } catch (e: Exception) {
            emptySet()
        }
    }

    /**
     * Only DOCUMENT notes get a status refresh; every other type shows a short toast that the
     * voice feature is unavailable.
     */
    private fun handleNoteType(note: Note) {
        if (note.type == NoteType.DOCUMENT) {
            refreshDocumentStatus(note)
        } else {
            Toast.makeText(requireContext(), "语音功能暂不可用", Toast.LENGTH_SHORT).show()
        }
    }

    private fun refreshDocumentStatus(note: Note) {
        // Launched in the fragment's lifecycleScope rather than the view's, so the job outlives a
        // view teardown and ends only when the fragment is destroyed; refreshDocumentStatusJob is
        // an import alias of a top-level function in this package.
        lifecycleScope.launch {
            refreshDocumentStatusJob(note)
        }
    }

    private fun handleReminderClick(todo: TodoEntity) {
        if (hasCalendarPermission()) {
            scheduleReminder(todo)
            pendingTodo = null
        } else {
            // Remembered so that onResume can continue once the permission was granted in settings
            pendingTodo = todo
            // The first callback schedules the reminder and clears pendingTodo; the second shows
            // the calendar permission dialog.
            AppHelper.requestCalendarPermission(
                requireActivity(),
                {
                    scheduleReminder(todo)
                    pendingTodo = null
                },
                { AppHelper.showPermissionDialog(requireContext(), PermissionType.CALENDAR, null) }
            )
        }
    }

    /**
     * Asks for confirmation before a note is deleted; cancelling or tapping outside leaves the
     * note untouched.
     */
    private fun showDeleteConfirmDialog(note: Note) {
        val dialogView = LayoutInflater.from(requireContext())
            .inflate(R.layout.dialog_delete_note, null)
        
        // The dialog takes 85% of the screen width, for example 918 px on a 1080 px wide screen.
        val dialogWidth = (resources.displayMetrics.widthPixels * 0.85f).toInt()
        dialogView.minimumWidth = dialogWidth
        // A view inflated without a parent normally has no layout params, so the fallback branch
        // creates them with the computed width.
        dialogView.layoutParams?.let {
            it.width = dialogWidth
            dialogView.layoutParams = it
        } ?: run {
            dialogView.layoutParams = ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        
        val dialog = AlertDialog.Builder(requireContext())
            .setView(dialogView)
            .setCancelable(true)
            .create()
        
        // A transparent window background lets the layout's own card shape show instead of the
        // default dialog frame.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        
        // These lookups throw if the layout lacks either button id.
        val btnCancel = dialogView.findViewById<MaterialButton>(R.id.btn_cancel)!!
        val btnConfirm = dialogView.findViewById<MaterialButton>(R.id.btn_confirm)!!
        
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        
        // The dialog is dismissed first; the deletion itself goes through the view model, and the
        // lists update through their observers.
        btnConfirm.setOnClickListener {
            dialog.dismiss()
            viewModel.deleteNote(note)
        }
        
        dialog.show()
        // AlertDialog applies its own window size during show, so the width is set again
        // afterwards to take effect.
        dialog.window?.setLayout(
            dialogWidth,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Passed to DocumentAnalysisRouter in openNote as the loading callback, covering the screen
     * while a note is being opened.
     */
    private fun setLoadingVisible(visible: Boolean) {
        binding!!.detailLoadingOverlay.visibility = if (visible) View.VISIBLE else View.GONE
    }

    internal suspend fun rescheduleAlarm(todo: TodoEntity, startTime: Long?, endTime: Long?) {
        if (todo.alarmId == null) return
        // Keep the current reminder unless it lies after the newly chosen time
        val targetReminderTime = todo.reminderTime?.takeIf { startTime == null || it <= startTime } ?: startTime
        
        // Example: with a 9:00 reminder and a new start of 10:00 the reminder stays at 9:00; with
        // an 11:00 reminder it moves to 10:00; with no start the old reminder stays; with neither,
        // the alarm fires now but reminderTime is stored as null.
        val newAlarmId = AlarmScheduler.rescheduleAlarm(
            requireContext(),
            todo.id,
            todo.alarmId,
            targetReminderTime ?: System.currentTimeMillis(),
            todo.content
        )
        if (newAlarmId != -1) {
            // The application context is taken on the main thread before switching to IO, because
            // requireContext would throw if the fragment detached during the write.
            val appContext = requireContext().applicationContext
            withContext(Dispatchers.IO) {
                val updatedTodo = todo.copy(
                    reminderTime = targetReminderTime,
                    alarmId = newAlarmId,
                    updatedAt = System.currentTimeMillis()
                )
                // A fresh repository is built for each update from the application context, so it
                // holds no reference to the fragment.
                TodoRepository(appContext).updateTodo(updatedTodo)
            }
        }
    }

    /**
     * Chooses the list footer: a spinner while loading more, nothing while refreshing, otherwise
     * "load more" or "no more" depending on paging state.
     */
    private fun updateContentVisibility() {
        val isLoadingMore = viewModel.loadingMore.value == true
        val isRefreshing = viewModel.refreshing.value == true

        if (isLoadingMore) {
            binding!!.loadingMoreIndicator.visibility = View.VISIBLE
            binding!!.tvLoadMore.visibility = View.GONE
            binding!!.tvNoMore.visibility = View.GONE
        } else if (isRefreshing) {
            binding!!.loadingMoreIndicator.visibility = View.GONE
            binding!!.tvLoadMore.visibility = View.GONE
            binding!!.tvNoMore.visibility = View.GONE
        } else {
            binding!!.loadingMoreIndicator.visibility = View.GONE
            val hasMore = if (categoryFilter == CategoryFilter.TODO) viewModel.hasMoreTodos else viewModel.hasMoreNotes
            val isEmpty = if (categoryFilter == CategoryFilter.TODO) viewModel.todoGroups.value.isNullOrEmpty() else viewModel.filteredNotes.value.isNullOrEmpty()

            // An empty list hides both footers, leaving only the empty state that
            // updateFilterIndicator controls.
            if (!isEmpty) {
                if (hasMore) {
                    binding!!.tvLoadMore.visibility = View.VISIBLE
                    binding!!.tvNoMore.visibility = View.GONE
                } else {
                    binding!!.tvLoadMore.visibility = View.GONE
                    binding!!.tvNoMore.visibility = View.VISIBLE
                }
            } else {
                binding!!.tvLoadMore.visibility = View.GONE
                binding!!.tvNoMore.visibility = View.GONE
            }
        }
    }

    /**
     * The date holders are shared with the picker callbacks in onTimeFilterClick, so relabelling
     * after each pick shows the latest values; a null date shows the placeholder string.
     */
    internal fun updateTimeRangeLabels(
        startTitle: TextView,
        endTitle: TextView,
        selectedStart: Ref.ObjectRef<LocalDate?>,
        selectedEnd: Ref.ObjectRef<LocalDate?>
    ) {
        startTitle.text = selectedStart.element?.format(dateFormatter) ?: getString(R.string.time_range_placeholder)
        endTitle.text = selectedEnd.element?.format(dateFormatter) ?: getString(R.string.time_range_placeholder)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        val view = inflater.inflate(R.layout.fragment_knowledge_base, container, false)
        
        // 初始化 ViewBinding
        binding = KnowledgeBaseBinding.bind(view)

        // The same view is bound above, so binding and the returned root refer to one hierarchy.
        return view
    }

    /**
     * Sends the page-view event once, then performs any reloads and pending reminder work flagged
     * while the screen was away.
     */
    override fun onResume() {
        super.onResume()
        // 上报页面浏览
        if (!analyticsTracked) {
            // Set before tracking so that a second resume never reports the page view again.
            analyticsTracked = true
            eventReporter.track("进入知识库", "KnowledgeBaseFragment", userId = authStore.getUserId())
        }
        val context = requireContext()
        // A logged-out user gets empty data, and neither the refresh flags nor the pending
        // reminder are processed.
        if (!authStore.isLoggedIn()) {
            viewModel.clearData()
            return
        }
        // The needs_refresh flag is only read here and not reset, so every resume reloads while it
        // stays true.
        val prefs = context.getSharedPreferences("refresh_flags", Context.MODE_PRIVATE)
        val needsRefresh = prefs.getBoolean("needs_refresh", false)
        if (needsRefresh) {
            needsReload = true
            viewModel.reloadNotes(reset = true)
            viewModel.loadFolders()
        }
        // Folder changes made in FolderManagementActivity can affect both the folder row and note
        // membership, so both are reloaded.
        if (returningFromFolders) {
            returningFromFolders = false
            viewModel.loadFolders()
            needsReload = true
            viewModel.reloadNotes(reset = true)
        }
        // Permission may have been granted in settings meanwhile; either way pendingTodo is
        // cleared so the prompt is not repeated on the next resume.
        pendingTodo?.let {
            if (hasCalendarPermission()) {
                scheduleReminder(it)
            } else {
                AppHelper.showPermissionDialog(requireContext(), PermissionType.CALENDAR, null)
            }
            pendingTodo = null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Scoped to the fragment rather than its view, so the view model and its data survive the
        // view being destroyed and recreated.
        viewModel = ViewModelProvider(this)[TodoViewModel::class.java]

        // A local non-null reference for the many binding accesses in this method.
        val b = binding!!

        // Back button
        b.btnBack.setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }

        // rvFolders
        folderAdapter = FolderListAdapter(0) { folder: Folder -> viewModel.selectFolder(folder) }
        // The folders scroll horizontally; tapping one asks the view model to select it.
        b.rvFolders.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = folderAdapter
        }

        // rvPinnedNotes
        pinnedNotesAdapter = NoteListAdapter(
            onItemClick = { note -> openNote(note) },
            onAssignFolderClick = { note -> viewLifecycleOwner.lifecycleScope.launch { FolderSelectionLambda(this@KnowledgeBaseFragment, note) } },
            onRefreshDocumentStatus = { note -> handleNoteType(note) },
            onDeleteClick = { note -> showDeleteConfirmDialog(note) }
        )
        // The pinned and full lists share the same callbacks, so notes act the same in both.
        b.rvPinnedNotes.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = pinnedNotesAdapter
        }

        // rvAllNotes
        allNotesAdapter = NoteListAdapter(
            onItemClick = { note -> openNote(note) },
            onAssignFolderClick = { note -> viewLifecycleOwner.lifecycleScope.launch { FolderSelectionLambda(this@KnowledgeBaseFragment, note) } },
            onRefreshDocumentStatus = { note -> handleNoteType(note) },
            onDeleteClick = { note -> showDeleteConfirmDialog(note) }
        )
        // This list is the one that pages; the pinned list has no load-more trigger.
        b.rvAllNotes.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = allNotesAdapter
            // Loads the next page when the list is scrolled to its end
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Fires only on a downward scroll that has reached the bottom
                    // (canScrollVertically(1) is false), so scrolling up or resting at the top
                    // never loads a page.
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        viewModel.loadMore()
                    }
                }
            })
        }

        // rvTodoGroups
        todoGroupAdapter = TodoGroupAdapter(
            { noteId -> openNoteById(noteId) },
            null,
            { todo -> handleReminderClick(todo) },
            { todo -> viewModel.toggleTodoDone(todo) },
            { todo -> AppHelper.showDeleteTodoDialog(requireContext(), TodoActionLambda(this, todo, 1)) },
            null
        )
        // Hidden at first; the currentFilter observer switches between this list and the notes
        // list.
        b.rvTodoGroups.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = todoGroupAdapter
            visibility = View.GONE
        }

        // Sort option display
        b.tvSortOption.text = when (sortOption) {
            // The when covers both SortOrder values, so each order has a label.
            SortOrder.UPDATED_DESC -> "最新修改"
            SortOrder.CREATED_DESC -> "最新创建"
        }

        // Swipe refresh
        b.swipeRefresh.setOnRefreshListener {
            // A pull to refresh reloads folders and restarts the notes list, scrolling it back to
            // the top.
            needsReload = true
            viewModel.loadFolders()
            viewModel.reloadNotes(reset = true)
        }

        // Time filter tabs
        b.tvFilterAll.setOnClickListener { onTimeFilterClick(b.tvFilterAll, TimeFilter.ALL, fromMore = false) }
        // The four fixed ranges apply directly; the "more" tab opens the custom range dialog
        // instead.
        b.tvFilterToday.setOnClickListener { onTimeFilterClick(b.tvFilterToday, TimeFilter.TODAY, fromMore = false) }
        b.tvFilterWeek.setOnClickListener { onTimeFilterClick(b.tvFilterWeek, TimeFilter.LAST_7_DAYS, fromMore = false) }
        b.tvFilterMonth.setOnClickListener { onTimeFilterClick(b.tvFilterMonth, TimeFilter.THIS_MONTH, fromMore = false) }
        b.tvFilterMore.setOnClickListener { onTimeFilterClick(b.tvFilterMore, TimeFilter.CUSTOM, fromMore = true) }
        // Highlights the tab matching the initial timeFilter before any click.
        updateTimeFilterTabs()

        // Category tabs
        b.tabCategoryAll.setOnClickListener { setCategoryFilter(CategoryFilter.ALL) }
        b.tabCategoryTodo.setOnClickListener { setCategoryFilter(CategoryFilter.TODO) }
        // The voice category tab is hidden; a "voice" default type argument falls back to ALL
        // below.
        b.tabCategoryVoice.visibility = View.GONE
        b.tabCategoryDocument.setOnClickListener { setCategoryFilter(CategoryFilter.DOCUMENT) }
        updateCategoryTabs()
        updateEmptySearchHint()

        // Load more
        b.tvLoadMore.setOnClickListener {
            // The same load-more request as scrolling to the bottom, for users who tap the footer.
            viewModel.loadMore()
        }

        // Search
        b.etSearch.addTextChangedListener { text ->
            draftQuery = text?.toString()?.trim() ?: ""
            // Every text change restarts the filtered list and rechecks whether the pinned section
            // may show.
            needsReload = true
            viewModel.setSearchQuery(draftQuery)
            updateEmptySearchHint()
        }

        // Manage folders
        b.tvManageFolders.setOnClickListener { openFolderManagement() }
        // A safe call, so a layout without this card still works and only the text link opens
        // folder management.
        b.root.findViewById<MaterialCardView>(R.id.card_manage_folders)?.setOnClickListener {
            openFolderManagement()
        }

        // Sort
        b.tvSortOption.setOnClickListener { onSortOptionClick(it) }

        // Observe ViewModel data
        viewModel.folders.observe(viewLifecycleOwner) { folders ->
            folderAdapter.submitList(folders)
            // An empty or null folder list shows the hint in place of the row.
            b.tvEmptyFoldersHint.visibility = if (folders.isNullOrEmpty()) View.VISIBLE else View.GONE
        }

        // Pinned notes come from the notes LiveData, mapped to Note for the adapter; the pinned
        // section's visibility also depends on this list.
        viewModel.notes.observe(viewLifecycleOwner) { notes ->
            pinnedNotesAdapter.submitList(notes.map { UserMapper.toNote(it) })
            updateEmptySearchHint()
        }

        // The main list shows filtered notes; after each update the empty state and footer are
        // recomputed.
        viewModel.filteredNotes.observe(viewLifecycleOwner) { notesList ->
            allNotesAdapter.submitList(notesList.map { UserMapper.toNote(it) })
            // needsReload is set by every action that restarts the list. It is consumed by the
            // first emission afterwards, so the list jumps to the top once per reload and not on
            // each page appended by loadMore.
            if (needsReload) {
                needsReload = false
                b.rvAllNotes.scrollToPosition(0)
            }
            // The footer and empty state are recomputed on every emission because both depend on
            // the list that was just submitted.
            updateFilterIndicator()
            updateContentVisibility()
        }

        viewModel.todoGroups.observe(viewLifecycleOwner) { groups ->
            todoGroupAdapter.submitList(groups)
            updateFilterIndicator()
            updateContentVisibility()
        }

        // Blank or null error values are ignored, so clearing the error shows no toast.
        viewModel.error.observe(viewLifecycleOwner) { errorMsg ->
            if (!errorMsg.isNullOrBlank()) {
                showToast(errorMsg)
            }
        }

        // A null value counts as not refreshing; refreshing hides both the empty state and the
        // footers.
        viewModel.refreshing.observe(viewLifecycleOwner) { isRefreshing ->
            b.swipeRefresh.isRefreshing = isRefreshing == true
            updateFilterIndicator()
            updateContentVisibility()
        }

        // Only the footer depends on this flag, so nothing else is updated here.
        viewModel.loadingMore.observe(viewLifecycleOwner) {
            updateContentVisibility()
        }

        viewModel.currentFilter.observe(viewLifecycleOwner) { filter ->
            b.rvTodoGroups.visibility = if (filter == CategoryFilter.TODO) View.VISIBLE else View.GONE
            b.rvAllNotes.visibility = if (filter == CategoryFilter.TODO) View.GONE else View.VISIBLE
        }

        // The count change only reapplies tab colours and weights.
        viewModel.todoCount.observe(viewLifecycleOwner) {
            updateCategoryTabs()
        }

        // Handle default type from arguments
        val defaultType = arguments?.getString("arg_default_type")?.lowercase()
        // The argument is lowercased first, so "Document" maps to DOCUMENT; a missing or unknown
        // value, and "voice", give ALL.
        categoryFilter = when (defaultType) {
            "todo" -> CategoryFilter.TODO
            "document" -> CategoryFilter.DOCUMENT
            "voice" -> CategoryFilter.ALL
            else -> CategoryFilter.ALL
        }
        // Tabs are recoloured for the category taken from the arguments before the view model
        // hears of it.
        updateCategoryTabs()
        // forceReload = false applies the initial category without starting a reload. The logged-in
        // branch below loads the data.
        viewModel.setFilter(categoryFilter, forceReload = false)
        // The pinned section is rechecked because the initial category may not be ALL.
        updateEmptySearchHint()

        // Initial data load
        if (!authStore.isLoggedIn()) {
            // Without a login nothing is fetched and the view model's lists are emptied.
            viewModel.clearData()
        } else {
            // Folders and the first notes page load once on creation; later reloads come from user
            // actions and onResume.
            viewModel.loadFolders()
            viewModel.reloadNotes(reset = true)
        }
    }

    /**
     * Re-selecting the current order is ignored; otherwise the label changes and the list
     * restarts.
     */
    fun setSortOption(newOption: SortOrder) {
        if (sortOption == newOption) return
        sortOption = newOption
        binding!!.tvSortOption.text = when (newOption) {
            SortOrder.UPDATED_DESC -> "最新修改"
            SortOrder.CREATED_DESC -> "最新创建"
        }
        needsReload = true
        // The view model reloads only if its own order differs, so if it already uses
        // CREATED_DESC, choosing CREATED_DESC here updates just the label and flag.
        if (viewModel.sortOrder != newOption) {
            viewModel.sortOrder = newOption
            viewModel.reloadNotes(reset = true)
        }
    }

    /**
     * Reminders need both read and write calendar permission; either one missing counts as not
     * granted.
     */
    fun hasCalendarPermission(): Boolean {
        val context = requireContext()
        val readGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) ==
            PackageManager.PERMISSION_GRANTED
        val writeGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) ==
            PackageManager.PERMISSION_GRANTED
        return readGranted && writeGranted
    }

    /** A todo group's note, looked up among the notes loaded so far. */
    private fun openNoteById(noteId: String) {
        // Only notes already in memory are searched, first fetchedNotes and then loadedNotes; a
        // note not loaded yet gives a toast asking for a refresh.
        val found = viewModel.fetchedNotes.firstOrNull { it.id == noteId }
            ?: viewModel.loadedNotes.firstOrNull { it.id == noteId }
        if (found != null) openNote(UserMapper.toNote(found)) else showToast("未找到笔记，请刷新列表")
    }

    /** The folder dialog's confirm: files [note] into [folderIds]. */
    fun confirmNoteFolders(note: Note, folderIds: List<Long>) {
        // Runs in the view's lifecycle scope, so the folder assignment coroutine is cancelled if
        // the view is destroyed first.
        viewLifecycleOwner.lifecycleScope.launch { AssignNoteFolders(viewModel, note.id, folderIds)() }
    }

    /**
     * Logs the click with the note id and its type name (an empty string for a null type) before
     * routing the note.
     */
    fun openNote(note: Note) {
        eventReporter.track(
            "点击知识库-笔记卡片",
            "KnowledgeBaseFragment",
            mapOf("noteId" to note.id, "noteType" to (note.type?.name ?: "")),
            authStore.getUserId()
        )
        // The router picks the screen from the note type and drives the loading overlay through
        // the final callback.
        DocumentAnalysisRouter.openNoteByType(
            requireContext(),
            viewLifecycleOwner.lifecycleScope,
            apiService,
            note
        ) { isLoading -> setLoadingVisible(isLoading) }
    }


    /**
     * The fixed tabs apply at once; only the "more" tab builds the custom range dialog.
     */
    private fun onTimeFilterClick(anchor: View, filter: TimeFilter, fromMore: Boolean) {
        if (!fromMore) {
            applyTimeFilter(filter, fromMore = false)
            return
        }
        val dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_time_range, null)
        val startButton = dialogView.findViewById<TextView>(R.id.tv_range_start)!!
        val endButton = dialogView.findViewById<TextView>(R.id.tv_range_end)!!
        val cancelButton = dialogView.findViewById<TextView>(R.id.btn_range_cancel)!!
        val confirmButton = dialogView.findViewById<TextView>(R.id.btn_range_confirm)!!

        // The default range is the last seven days including today (today minus 6 through today),
        // unless a custom range is active, whose saved dates are reused.
        val today = LocalDate.now()
        val selectedStart = Ref.ObjectRef<LocalDate?>()
        selectedStart.element = if (viewModel.dateFilter == TimeFilter.CUSTOM) {
            viewModel.customStartDate ?: today.minusDays(6)
        } else {
            today.minusDays(6)
        }
        val selectedEnd = Ref.ObjectRef<LocalDate?>()
        selectedEnd.element = if (viewModel.dateFilter == TimeFilter.CUSTOM) {
            viewModel.customEndDate ?: today
        } else {
            today
        }

        // The labels are filled once before the dialog opens and again after each pick.
        updateTimeRangeLabels(startButton, endButton, selectedStart, selectedEnd)

        // Choosing a start after the current end moves the end to that start, so picking the 20th
        // with an end on the 15th makes both the 20th.
        startButton.setOnClickListener {
            val pickDate = selectedStart.element ?: today
            showDatePicker(pickDate) { date ->
                selectedStart.element = date
                val end = selectedEnd.element
                if (end != null && date.isAfter(end)) {
                    selectedEnd.element = date
                }
                updateTimeRangeLabels(startButton, endButton, selectedStart, selectedEnd)
            }
        }

        // The reverse rule holds: an end before the start pulls the start back to it, so the range
        // never inverts.
        endButton.setOnClickListener {
            val pickDate = selectedEnd.element ?: today
            showDatePicker(pickDate) { date ->
                selectedEnd.element = date
                val start = selectedStart.element
                if (start != null && date.isBefore(start)) {
                    selectedStart.element = date
                }
                updateTimeRangeLabels(startButton, endButton, selectedStart, selectedEnd)
            }
        }

        val dialog = AlertDialog.Builder(requireContext())
            .setView(dialogView)
            .create()

        // Cancelling clears the time filter completely; fromMore forces ALL and reloads even if
        // ALL was already active.
        cancelButton.setOnClickListener {
            dialog.dismiss()
            applyTimeFilter(TimeFilter.ALL, fromMore = fromMore)
        }

        confirmButton.setOnClickListener {
            val start = selectedStart.element
            val end = selectedEnd.element
            // Both dates must be set before the range is applied. The local timeFilter becomes
            // CUSTOM, so the tabs highlight the custom range held by the view model.
            if (start != null && end != null) {
                // Range, reload, tab state and dismissal happen only here, so closing the dialog
                // any other way leaves the previous filter active.
                viewModel.setCustomDateRange(start, end)
                needsReload = true
                viewModel.reloadNotes(reset = true)
                timeFilter = TimeFilter.CUSTOM
                updateTimeFilterTabs()
                dialog.dismiss()
            } else {
                Toast.makeText(requireContext(), "请选择开始和结束日期", Toast.LENGTH_SHORT).show()
            }
        }

        dialog.show()
        // Set after show so the 90% width is not replaced by the dialog's default size.
        dialog.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.9).toInt(),
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * The click is logged even when the user is logged out, before the login check.
     */
    fun applyTimeFilter(newFilter: TimeFilter, fromMore: Boolean) {
        eventReporter.track(
            "点击知识库-筛选",
            "KnowledgeBaseFragment",
            mapOf("filterType" to "time", "filterValue" to newFilter.name),
            authStore.getUserId()
        )
        if (!authStore.isLoggedIn()) {
            viewModel.clearData()
            return
        }
        // Selecting the active filter again, or coming from "more", resets to ALL
        val target = if (fromMore) TimeFilter.ALL else if (newFilter == timeFilter) TimeFilter.ALL else newFilter
        if (timeFilter == target && !fromMore) return

        // The view model's date filter follows the local one, and any custom start and end dates
        // are reset to null.
        timeFilter = target
        needsReload = true
        viewModel.dateFilter = target
        if (target == TimeFilter.CUSTOM) {
            viewModel.customStartDate = null
            viewModel.customEndDate = null
        } else {
            viewModel.customStartDate = null
            viewModel.customEndDate = null
        }
        viewModel.reloadNotes(reset = true)
        updateTimeFilterTabs()
        updateEmptySearchHint()
    }

    /**
     * DatePickerDialog counts months from zero, so March is passed as 2 and the chosen month has 1
     * added back before building the LocalDate.
     */
    internal fun showDatePicker(current: LocalDate, onPicked: (LocalDate) -> Unit) {
        DatePickerDialog(
            requireContext(),
            { _, year, month, dayOfMonth ->
                onPicked(LocalDate.of(year, month + 1, dayOfMonth))
            },
            current.year,
            current.monthValue - 1,
            current.dayOfMonth
        ).show()
    }

    /**
     * The flag is set before the activity starts so that the next onResume reloads folders and
     * notes.
     */
    internal fun openFolderManagement() {
        returningFromFolders = true
        startActivity(Intent(requireContext(), FolderManagementActivity::class.java))
    }

    /**
     * Re-selecting the active category is ignored; a logged-out user gets updated tabs and empty
     * data without a request.
     */
    fun setCategoryFilter(filter: CategoryFilter) {
        if (filter == categoryFilter) return
        if (!authStore.isLoggedIn()) {
            categoryFilter = filter
            updateCategoryTabs()
            viewModel.clearData()
            updateEmptySearchHint()
            if (filter == CategoryFilter.TODO) {
                binding!!.rvAllNotes.visibility = View.GONE
            } else {
                binding!!.rvTodoGroups.visibility = View.GONE
            }
            return
        }
        categoryFilter = filter
        updateCategoryTabs()
        needsReload = true
        if (calendarPending && filter != CategoryFilter.TODO) {
            calendarPending = false
            viewModel.setFilter(filter, forceReload = true)
        } else {
            viewModel.setFilter(filter, forceReload = true)
        }
        updateEmptySearchHint()
        // Only the list that must disappear is hidden here; the currentFilter observer makes the
        // other one visible.
        if (filter == CategoryFilter.TODO) {
            binding!!.rvAllNotes.visibility = View.GONE
        } else {
            binding!!.rvTodoGroups.visibility = View.GONE
        }
    }

    /**
     * Returns when the fragment is not attached, since requireContext would throw.
     */
    private fun updateCategoryTabs() {
        if (!isAdded) return
        // The selected tab is drawn blue and bold, the others in the secondary text colour with
        // the normal weight.
        val colorSelected = ContextCompat.getColor(requireContext(), R.color.primary_blue)
        val colorDefault = ContextCompat.getColor(requireContext(), R.color.text_secondary)
        val tabs = listOf(
            binding!!.tabCategoryAll to CategoryFilter.ALL,
            binding!!.tabCategoryTodo to CategoryFilter.TODO,
            binding!!.tabCategoryDocument to CategoryFilter.DOCUMENT
        )
        tabs.forEach { (view, filter) ->
            val isSelected = filter == categoryFilter
            view.setTextColor(if (isSelected) colorSelected else colorDefault)
            view.typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }

    /**
     * timeFilter holds one value, so at most one tab is marked selected.
     */
    internal fun updateTimeFilterTabs() {
        binding!!.tvFilterAll.isSelected = timeFilter == TimeFilter.ALL
        binding!!.tvFilterToday.isSelected = timeFilter == TimeFilter.TODAY
        binding!!.tvFilterWeek.isSelected = timeFilter == TimeFilter.LAST_7_DAYS
        binding!!.tvFilterMonth.isSelected = timeFilter == TimeFilter.THIS_MONTH
        binding!!.tvFilterMore.isSelected = timeFilter == TimeFilter.CUSTOM
    }

    /**
     * The empty state appears only when no refresh is running and the list for the current
     * category is empty.
     */
    private fun updateFilterIndicator() {
        val isRefreshing = viewModel.refreshing.value == true
        val isEmpty = if (categoryFilter == CategoryFilter.TODO) viewModel.todoGroups.value.isNullOrEmpty() else viewModel.filteredNotes.value.isNullOrEmpty()
        binding!!.emptyState.visibility = if (isRefreshing || !isEmpty) View.GONE else View.VISIBLE
    }

    /**
     * The pinned section shows only with category ALL, time ALL, no search text in the field or in
     * searchQuery, and at least one pinned note.
     */
    internal fun updateEmptySearchHint() {
        val noFilters = categoryFilter == CategoryFilter.ALL && timeFilter == TimeFilter.ALL
        val hasQuery = !binding!!.etSearch.text.isNullOrBlank() || !searchQuery.isNullOrBlank()
        val hasPinnedNotes = !viewModel.notes.value.isNullOrEmpty()
        binding!!.pinnedNotesSection.visibility = if (noFilters && !hasQuery && hasPinnedNotes) View.VISIBLE else View.GONE
    }

    /**
     * Builds the sort menu in code; the current order is highlighted, and a tap updates the label
     * and calls setSortOption.
     */
    private fun onSortOptionClick(anchor: View) {
        val options = listOf(
            "最新修改" to SortOrder.UPDATED_DESC,
            "最新创建" to SortOrder.CREATED_DESC
        )

        val popup = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            // Padding values here are raw pixels, not dp.
            setPadding(0, 8, 0, 8)
            options.forEach { (label, option) ->
                addView(createSortOption(label, option, sortOption) { selected ->
                    binding!!.tvSortOption.text = label
                    setSortOption(selected)
                })
            }
        }

        val container = android.widget.FrameLayout(requireContext()).apply {
            setPadding(16, 16, 16, 16)
            addView(popup, android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.WRAP_CONTENT
            ))
        }

        // A focusable window with outside touches enabled closes when the user taps outside it.
        val popupWindow = PopupWindow(
            container,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            elevation = 8f
            isTouchable = true
            isOutsideTouchable = true
        }

        popupWindow.showAsDropDown(anchor, 0, 0)
    }

    /**
     * Each row keeps its SortOrder in the tag and reports it through onSelect when tapped.
     */
    private fun createSortOption(title: String, value: SortOrder, selected: SortOrder, onSelect: (SortOrder) -> Unit): TextView {
        return TextView(requireContext()).apply {
            text = title
            tag = value
            textSize = 15f
            setPadding(20, 14, 20, 14)
            setTextColor(if (selected == value) {
                ContextCompat.getColor(requireContext(), R.color.primary_blue)
            } else {
                ContextCompat.getColor(requireContext(), R.color.text_primary)
            })
            setTypeface(null, if (selected == value) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
            setOnClickListener { onSelect(value) }
        }
    }

    /**
     * The picker opens at the existing reminder time, or else the due date, passed as both start
     * and end; the last flag says whether an alarm already exists.
     */
    internal fun scheduleReminder(todo: TodoEntity) {
        AppHelper.showTimePickerDialog(
            requireContext(),
            todo.reminderTime ?: todo.dueDate,
            todo.reminderTime ?: todo.dueDate,
            todo.alarmId != null
        ) { startTime, _ ->
            TodoCallbackHandler(this, todo, 0)(startTime, todo.alarmId != null)
        }
    }

    /**
     * Uses requireContext, so it throws if called after the fragment detaches.
     */
    fun showToast(msg: String) { Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show() }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view is gone, so binding is cleared; any later binding!! access would throw.
        binding = null
    }
}
