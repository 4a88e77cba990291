package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.todo.group.TodoGroupItem
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.model.Note
import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.data.model.Folder
import com.seltalix.app.data.remote.dto.NoteListItemDTO
import com.seltalix.app.utils.UserMapper
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext

/**
 * A KoinComponent, so the API service and database are fetched from Koin when first needed rather
 * than passed in.
 */
class TodoViewModel : ViewModel(), KoinComponent {

    /**
     * Resolves from the global Koin context, so Koin must be started before apiService or the
     * database is first touched.
     */
    override fun getKoin(): Koin = GlobalContext.get()

    // ── 过滤状态 ──
    //
    // CategoryFilter 只管类型：全部 / 语音 / 文档 / 待办
    // 待办是特殊分类：走 todo-groups API，展示待办卡片
    //
    var todoFilter: CategoryFilter = CategoryFilter.ALL
    /**
     * The date window is sent to the server as startDate and endDate and is also used by
     * applyNoteFilters; CUSTOM reads the two fields below.
     */
    var dateFilter: TimeFilter                = TimeFilter.ALL
    var customStartDate: LocalDate?           = null
    var customEndDate: LocalDate?             = null
    /**
     * This is a Long while Folder.id is a String, so selectFolder converts with toLongOrNull and
     * updateFolderCounts matches through toString.
     */
    var selectedFolderId: Long?               = null  // null = 全部
    /**
     * Its enum name, lowercased, is sent as the sort parameter of getNotes.
     */
    var sortOrder: SortOrder                  = SortOrder.UPDATED_DESC
    var searchKeyword: String                 = ""

    internal val _folders     = MutableLiveData<List<Folder>>()
    private val _notes       = MutableLiveData<List<NoteListItemDTO>>()
    private val _filteredNotes = MutableLiveData<List<NoteListItemDTO>>()
    /**
     * The source list that applyNoteFilters filters into the pinned notes value.
     */
    private var displayedNotes: List<NoteListItemDTO> = emptyList()
    private val _todoGroups  = MutableLiveData<List<TodoGroupItem>>()

    val folders: LiveData<List<Folder>>               = _folders
    val notes: LiveData<List<NoteListItemDTO>>        = _notes
    val filteredNotes: LiveData<List<NoteListItemDTO>> = _filteredNotes
    val todoGroups: LiveData<List<TodoGroupItem>>     = _todoGroups

    private val _refreshing  = MutableLiveData<Boolean>(false)
    private val _loadingMore = MutableLiveData<Boolean>(false)
    val _error       = MutableLiveData<String?>()
    val refreshing: LiveData<Boolean>  = _refreshing
    val loadingMore: LiveData<Boolean> = _loadingMore
    val error: LiveData<String?>       = _error

    /**
     * Holds the last note action event for the screen, exposed read-only as hint.
     */
    val mutableHint      = MutableLiveData<NoteActionEvent?>()
    val hint: LiveData<NoteActionEvent?> = mutableHint

    private val _currentFilter = MutableLiveData(CategoryFilter.ALL)
    val currentFilter: LiveData<CategoryFilter> = _currentFilter

    private val _todoCount = MutableLiveData<Int>(0)
    val todoCount: LiveData<Int> = _todoCount

    /**
     * The next page to request. It starts at 1, goes back to 1 on a reset load, and advances only
     * after a page is received.
     */
    private var notePage     = 1
    /**
     * A page with fewer raw items than this ends paging; for example, 7 items back means no more
     * notes.
     */
    private val notePageSize = 10
    private var todoPage     = 1
    private val todoPageSize = 20

    // 防止并发加载
    private var notesLoading = false
    private var todosLoading = false
    /**
     * Set when a reset arrives while a note load runs; the finally block of that load then starts
     * exactly one reset load.
     */
    private var pendingNotesReset = false

    /**
     * Holds the current filtered view of fetchedNotes and is replaced whole on each refilter,
     * never appended to.
     */
    internal val loadedNotes     = mutableListOf<NoteListItemDTO>()
    /**
     * 已加载的待办分组列表（分页时累积）。
     */
    private val loadedTodoGroups = mutableListOf<TodoGroupItem>()

    /** 是否还有更多笔记可加载 */
    var hasMoreNotes = true
    /** 是否还有更多待办可加载 */
    var hasMoreTodos = true

    /**
     * 日期格式化器：解析后端返回的 yyyy-MM-dd'T'HH:mm:ss 格式
     */
    private val dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())

    /**
     * 延迟注入：通过 Koin 获取 API 服务。
     */
    val apiService: QuickNoteApiService by lazy {
        // Resolved on first access, not at construction.
        getKoin().get()
    }

    /**
     * 延迟注入：通过 Koin 获取。
     */
    private val secondary: QuickNoteApiService by lazy {
        getKoin().get()
    }

    /**
     * 判断当前是否为待办 Tab
     */
    fun isTodoTab(): Boolean = todoFilter == CategoryFilter.TODO

    // ── 加载分组树 ──
    fun loadFolders() {
        // The folder result and the follow-up refresh run in one coroutine, so the query check
        // happens after folders and their counts are set.
        viewModelScope.launch {
            runCatching { apiService.getFolders() }
                .onSuccess { r ->
                    if (r.isSuccessful && r.body()?.isSuccess() == true) {
                        // body() cannot be null here because isSuccess() was just true on it. A
                        // null data list becomes an empty folder list, and counts are then
                        // recomputed from fetchedNotes.
                        _folders.value = r.body()!!.data?.map { UserMapper.toFolder(it) } ?: emptyList()
                        updateFolderCounts()
                    } else {
                        _error.value = "分组加载失败：${r.message()}"
                    }
                }
                .onFailure { _error.value = "网络错误：${it.message}" }
            if (todoFilter == CategoryFilter.TODO) {
                // 待办只需刷标签
            } else {
                refreshIfQueryChanged()
            }
        }
    }

    /**
     * 加载下一页：待办 Tab 加载待办，否则加载笔记
     */
    fun loadMore() {
        // On the notes path, loadNotes(false) itself returns early while a load runs or once
        // hasMoreNotes is false.
        if (isTodoTab()) {
            viewModelScope.launch { loadTodos(reset = false) }
        } else {
            loadNotes(false)
        }
    }

    /**
     * 重新加载笔记；重置时按筛选条件刷新或清空置顶笔记
     */
    fun reloadNotes(reset: Boolean) {
        if (reset) {
            // True only with no keyword, no folder, the ALL category and the ALL date window.
            if (searchKeyword.isBlank() && selectedFolderId == null && todoFilter == CategoryFilter.ALL && dateFilter == TimeFilter.ALL) {
                viewModelScope.launch { refreshPinnedNotes() }
            } else {
                // 有筛选条件时清空置顶笔记
                _notes.value = emptyList()
            }
        }
        // The note load runs in both branches; with reset it restarts from page 1.
        loadNotes(reset)
    }

    // ── 笔记/待办列表加载入口 ──
    fun loadNotes(reset: Boolean) {
        if (isTodoTab()) {
            viewModelScope.launch { loadTodos(reset) }
        } else {
            // notesLoading is set before launching, so a second call made on the main thread while
            // a load runs returns here; a reset is kept and run when that load ends.
            if (notesLoading) {  // 防重复
                if (reset) pendingNotesReset = true
                return
            }
            // A next-page call after the last page does nothing, while a reset always proceeds.
            if (!reset && !hasMoreNotes) return
            notesLoading = true
            if (reset) {
                _refreshing.value = true
                notePage     = 1
                hasMoreNotes = true
                loadedNotes.clear()
                loadedTodoGroups.clear()
                _todoGroups.value = emptyList()
            } else {
                _loadingMore.value = true
            }

            viewModelScope.launch {
                try {
                    val notesToProcess = mutableListOf<NoteListItemDTO>()
                    // The filters are read when the request is built, so a filter changed while it
                    // runs applies only to the next load.
                    val (start, end) = getDateRangeStrings()
                    val response = apiService.getNotes(
                        folderId    = selectedFolderId,
                        keyword     = searchKeyword,
                        startDate   = start,
                        endDate     = end,
                        page        = notePage,
                        size        = notePageSize,
                        sort        = sortOrder.name.lowercase()
                    )
                    if (response.isSuccessful) {
                        val pageData = response.body()
                        if (pageData?.isSuccess() == true) {
                            val pageResponse = pageData.data
                            if (pageResponse != null) {
                                // Items of type 99 are dropped; the size check uses the page as
                                // received.
                                val newNotes = pageResponse.content?.filter { it.type != 99 } ?: emptyList()
                                notesToProcess.addAll(newNotes)
                                // Advances only when a page is received, so a failed request asks
                                // for the same page next time.
                                notePage++
                                if (pageResponse.pagination == null || (pageResponse.content?.size ?: 0) < notePageSize) {
                                    hasMoreNotes = false
                                }
                            } else {
                                hasMoreNotes = false
                            }
                        } else {
                            // Each error path stops paging until a reset sets hasMoreNotes back to
                            // true.
                            hasMoreNotes = false
                            _error.value = pageData?.message ?: "获取笔记失败"
                        }
                    } else {
                        hasMoreNotes = false
                        _error.value = "获取笔记失败：${response.message()}"
                    }

                    // Runs after errors too, with an empty list, so a reset still clears the shown
                    // notes.
                    refreshNotes(notesToProcess, reset)
                } catch (e: Exception) {
                    hasMoreNotes = false
                    _error.value = "获取笔记失败：${e.message}"
                } finally {
                    notesLoading       = false
                    _refreshing.value  = false
                    _loadingMore.value = false
                    if (pendingNotesReset) {
                        pendingNotesReset = false
                        loadNotes(true)
                    }
                }
            }
        }
    }

    private suspend fun refreshNotes(newNotes: List<NoteListItemDTO>, reset: Boolean) {
        // 待办分支不加载笔记列表
        if (isTodoTab()) {
            loadTodos(reset)
            _filteredNotes.value = emptyList<NoteListItemDTO>()
            return
        }

        val all = fetchedNotes
        // fetchedNotes accumulates pages across non-reset loads and is cleared only here, on
        // reset.
        if (reset) {
            all.clear()
            lastQueryKey = null   // 全量刷新时重置，保证标签计数重新触发
        }
        all.addAll(newNotes)

        // 更新缓存签名，供 setFilter 使用
        lastFilterSignature = buildQuery()

        // The category is applied only on the client, because getNotes is sent no type.
        val filtered = filterNotes(todoFilter, applyFolderFilter = true)

        val loaded = loadedNotes
        loaded.clear()
        loaded.addAll(filtered)

        _filteredNotes.value = filtered
        // Runs after filteredNotes is set, so the total and the counts follow the new list.
        refreshIfQueryChanged()
        updateFolderCounts()

        // 清空待办分组
        if (reset) {
            loadedTodoGroups.clear()
            _todoGroups.value = emptyList()
        }

        applyNoteFilters()
    }

    internal suspend fun loadTodos(reset: Boolean) {
        if (todosLoading) return
        if (!reset && !hasMoreTodos) return
        todosLoading = true

        if (reset) {
            loadedTodoGroups.clear()
            _todoGroups.value = emptyList()
            todoPage     = 1
            hasMoreTodos = true
        }

        try {
            val (start, end) = getDateRangeStrings()
            val response = apiService.getFilteredTodoGroups(
                folderId   = selectedFolderId,
                type       = getNoteTypeFilter(),
                keyword    = searchKeyword.takeIf { it.isNotBlank() },
                startDate  = start,
                endDate    = end,
                sortType   = "URGENT",
                page       = todoPage,
                size       = todoPageSize
            )

            if (response.isSuccessful) {
                val pageData = response.body()
                if (pageData?.isSuccess() == true && pageData.data != null) {
                    // The non-null assertion holds because data was checked on the line above.
                    val pageResponse = pageData.data!!
                    // 将 DTO 转为内部 Entity
                    val newGroups = pageResponse.content.map { dto ->
                        TodoGroupItem(
                            noteId    = dto.noteId   ?: "",
                            noteIcon  = dto.noteIcon ?: "",
                            noteTitle = dto.noteTitle ?: "",
                            noteTime  = dto.noteTime ?: 0L,
                            todos     = dto.todos?.map { TodoEntity.fromDTO(it) } ?: emptyList()
                        )
                    }
                    loadedTodoGroups.addAll(newGroups)
                    // A copy is published, so later changes to loadedTodoGroups do not alter the
                    // list that observers hold.
                    _todoGroups.value = loadedTodoGroups.toList()
                    _todoCount.value = loadedTodoGroups.sumOf { it.todos.size }
                    if (pageResponse.totalPages == 0 || todoPage >= pageResponse.totalPages) {
                        hasMoreTodos = false
                    } else {                         // 后面还有页
                        todoPage++
                    }
                } else {
                    hasMoreTodos = false
                    _error.value = pageData?.message ?: "获取待办失败"
                }
            } else {
                hasMoreTodos = false
                _error.value = "获取待办失败：${response.message()}"
            }
        } catch (e: Exception) {
            hasMoreTodos = false
            _error.value = "获取待办失败：${e.message}"
        } finally {
            todosLoading = false
        }
    }

    // 存储从接口拿到的原始全量数据，用于客户端二次过滤
    internal val fetchedNotes = mutableListOf<NoteListItemDTO>()

    /** 上次 buildQuery() 返回的签名，初始为 null */
    private var lastFilterSignature: FilterSignature? = null

    private fun filterNotes(
        filter: CategoryFilter,
        applyFolderFilter: Boolean
    ): List<NoteListItemDTO> {
        var list = when (filter) {
            CategoryFilter.ALL      -> fetchedNotes.toList()
            CategoryFilter.TODO     -> emptyList()
            CategoryFilter.VOICE    -> fetchedNotes.filter { it.noteType == "VOICE" }
            CategoryFilter.DOCUMENT -> fetchedNotes.filter { it.noteType == "DOCUMENT" }
        }

        if (applyFolderFilter) {
            selectedFolderId?.let { fid ->
                list = list.filter { fid in (it.folderIds ?: emptyList()) }
            }
        }
        return list
    }

    fun setFilter(filter: CategoryFilter, forceReload: Boolean) {
        // Picking the current filter again does nothing unless forceReload is set.
        if (todoFilter == filter && !forceReload) return // 已是当前分类，无需重复加载

        todoFilter = filter
        _currentFilter.value = filter

        val loadedG = loadedTodoGroups
        val loadedN = loadedNotes
        val todo = _todoGroups

        if (filter == CategoryFilter.TODO) {
            loadedG.clear()
            todo.value = emptyList()
        } else {
            // The signature leaves out category and folder, so switching category with the same
            // keyword, dates and sort refilters locally.
            val cacheValid = !forceReload &&
                fetchedNotes.isNotEmpty() &&
                lastFilterSignature == buildQuery()

            if (cacheValid) {
                // 本地二次过滤，不发请求，完全跳过后续所有 if
                val filtered = filterNotes(filter, applyFolderFilter = true)
                loadedN.clear()
                loadedN.addAll(filtered)
                _filteredNotes.value = filtered
                loadedG.clear()
                todo.value = emptyList()
                updateFolderCounts()
                refreshIfQueryChanged()
                applyNoteFilters()
                return  // ← 明确出口，只走这一次
            }
        }

        // 以下在待办分类或缓存无效时才会到达
        if (forceReload) {
            reloadNotes(reset = true)
        }
    }

    // ── Folder 笔记计数 ──

    fun updateFolderCounts() {
        // Returns until folders have been loaded.
        val currentFolders = _folders.value ?: return
        if (currentFolders.isEmpty()) return
        
        // 计算当前分类下的文件夹统计（仅分类过滤，不包含文件夹过滤）
        val filtered = filterNotes(todoFilter, applyFolderFilter = false)
        val counts   = mutableMapOf<String, Int>()
        // A note filed in folders 3 and 5 adds one to each. Counts are keyed by id text to match
        // the String Folder.id.
        filtered.forEach { note ->
            note.folderIds?.forEach { fid ->
                counts[fid.toString()] = counts.getOrDefault(fid.toString(), 0) + 1
            }
        }
        
        // Folders with no matching note get a count of 0.
        val updated = currentFolders.map { folder ->
            folder.copy(noteCount = counts[folder.id] ?: 0)
        }
        _folders.value = updated
    }

    // ── 私有工具 ──
    private var lastQueryKey: String? = null

    private fun refreshIfQueryChanged() {
        // The key joins the signature, category and folder. Changing only the sort alters it and
        // refetches the total, while repeating the same values does nothing.
        val key = "${buildQuery()}|${todoFilter.name}|${selectedFolderId ?: "ALL"}"
        if (key == lastQueryKey) return
        lastQueryKey = key
        viewModelScope.launch { loadTotalForTab() }
    }

    /**
     * Failures and non-success responses keep the previous count; a missing body or field sets it
     * to 0.
     */
    private suspend fun loadTotalForTab() {
        // 取所有未完成待办总数，受分组过滤影响
        runCatching {
            apiService.getOverdueSummary(
                rootFolderId = selectedFolderId
            )
        }.onSuccess { response ->
            if (response.isSuccessful) {
                val uncompleted = response.body()?.data?.uncompletedTodos ?: 0
                _todoCount.value = uncompleted
            }
        }
    }

    /**
     * 刷新置顶笔记
     */
    private fun refreshPinnedNotes() {
        _notes.value = emptyList()
    }

    /**
     * Category and folder are left out of this signature; refreshIfQueryChanged adds them to its
     * own key.
     */
    private fun buildQuery(): FilterSignature =
        FilterSignature(
            searchQuery = searchKeyword,
            timeFilter = dateFilter,
            customStart = customStartDate,
            customEnd = customEndDate,
            sortOption = sortOrder
        )

    private fun getDateRange(): Pair<LocalDate?, LocalDate?> {
        val today = LocalDate.now()
        return when (dateFilter) {
            TimeFilter.TODAY      -> today to today
            // Both ends are inclusive, so today plus the six days before make seven days; if today
            // is the 10th, the range is the 4th to the 10th.
            TimeFilter.LAST_7_DAYS -> today.minusDays(6) to today
            // Runs from the 1st to the month's last day, which may lie after today.
            TimeFilter.THIS_MONTH -> today.withDayOfMonth(1) to today.withDayOfMonth(today.lengthOfMonth())
            TimeFilter.CUSTOM     -> {
                // A missing end takes the start, giving a single day, and a start after the end is
                // swapped, so the 9th to the 3rd becomes the 3rd to the 9th. With only an end set,
                // the result is null to that end.
                val s = customStartDate; val e = customEndDate ?: s
                if (s != null && e != null && s.isAfter(e)) e to s else s to e
            }
            TimeFilter.ALL        -> null to null
        }
    }

    private fun getDateRangeStrings(): Pair<String?, String?> {
        val (start, end) = getDateRange()
        // Produces yyyy-MM-dd strings; a null side stays null.
        val formatter = DateTimeFormatter.ISO_LOCAL_DATE
        return Pair(start?.format(formatter), end?.format(formatter))
    }

    private fun getNoteTypeFilter(): String? = when (todoFilter) {
        CategoryFilter.VOICE    -> "VOICE"
        CategoryFilter.DOCUMENT -> "DOCUMENT"
        CategoryFilter.ALL, CategoryFilter.TODO -> null
    }

    private fun applyNoteFilters() {
        // 有任何筛选条件时清空置顶笔记 `_notes`，防止叠加显示
        if (!(searchKeyword.isBlank() && selectedFolderId == null && todoFilter == CategoryFilter.ALL && dateFilter == TimeFilter.ALL)) {
            _notes.value = emptyList()
            return
        }

        var list = displayedNotes.filter { note ->
            when (todoFilter) {
                CategoryFilter.TODO     -> note.todoCount > 0
                CategoryFilter.DOCUMENT -> note.noteType == "DOCUMENT"
                CategoryFilter.VOICE    -> note.noteType == "VOICE"
                CategoryFilter.ALL      -> true
            }
        }
        // 按分组过滤
        selectedFolderId?.let { fid ->
            val fid2 = fid
            list = list.filter { fid2 in (it.folderIds ?: emptyList()) }
        }
        // getDateRange is evaluated for each note; with no range, every note passes.
        list = list.filter { note ->
            val (rangeStart, rangeEnd) = getDateRange()

            // 本地日期过滤：尝试解析带 T 的格式
            if (rangeStart == null && rangeEnd == null) return@filter true
            val createdStr = note.createdAt
            // Only when a range is set are notes without createdAt excluded.
            if (createdStr.isNullOrBlank()) return@filter false
            // First tries the pattern without fractions, then the default ISO local date-time
            // parse, which also accepts fractional seconds; a value that fails both is excluded.
            val created = try {
                LocalDateTime.parse(createdStr, dateTimeFormatter).toLocalDate()
            } catch (e: Exception) {
                // 尝试 ISO 格式
                try {
                    LocalDateTime.parse(createdStr).toLocalDate()
                } catch (e2: Exception) {
                    return@filter false  // 解析失败，排除
                }
            }
            if (rangeStart != null && created.isBefore(rangeStart)) return@filter false
            if (rangeEnd != null && created.isAfter(rangeEnd)) return@filter false
            true
        }
        _notes.value = list
    }

    /** 清除所有已加载数据 */
    fun clearData() {
        // Clears only the published values. Caches, page counters and filter fields keep their
        // values, so a later non-reset load continues from the stored page.
        _folders.value = emptyList()
        _notes.value = emptyList()
        _filteredNotes.value = emptyList()
        _todoGroups.value = emptyList()
        _todoCount.value = 0
    }

    /** The search box's text: notes are reloaded with it as the keyword. */
    fun setSearchQuery(query: String) {
        searchKeyword = query
        reloadNotes(reset = true)
    }

    /** The range picked in the "more" dialog; the caller reloads. */
    fun setCustomDateRange(start: LocalDate, end: LocalDate) {
        // Only sets the fields; no request is sent here.
        dateFilter = TimeFilter.CUSTOM
        customStartDate = start
        customEndDate = end
    }

    /** A folder chip: shows the loaded notes filed in [folder]; tapping the selected folder again shows all. */
    fun selectFolder(folder: Folder) {
        // A non-numeric id becomes null, which clears the selection.
        val folderId = folder.id.toLongOrNull()
        selectedFolderId = if (selectedFolderId == folderId) null else folderId
        if (todoFilter != CategoryFilter.TODO) {
            val filtered = filterNotes(todoFilter, applyFolderFilter = true)
            loadedNotes.clear()
            loadedNotes.addAll(filtered)
            _filteredNotes.value = filtered
            refreshIfQueryChanged()
        }
        applyNoteFilters()
    }

    /** Deleting a note archives it on the server (ArchiveNote), then the list reloads. */
    fun deleteNote(note: Note) {
        viewModelScope.launch { ArchiveNote(this@TodoViewModel, note.id)() }
    }

    /** Marks [todo] done or open again: on the server (todos/{id}/complete or /uncomplete), then in Room and the tab. */
    fun toggleTodoDone(todo: TodoEntity) {
        val done = !todo.isCompleted
        val now = System.currentTimeMillis()
        viewModelScope.launch {
            val serverId = todo.serverId
            if (!serverId.isNullOrBlank()) {
                apiService.markTodoDone(serverId, done)?.let { _error.value = it; return@launch }
            }
            // The DAO work runs on the IO dispatcher, and the same timestamp is passed for both
            // time arguments of completeTodo.
            withContext(Dispatchers.IO) {
                val dao = getKoin().get<QuickNoteDatabase>().todoDao()
                if (done) dao.completeTodo(now, now, todo.id) else dao.uncompleteTodo(now, todo.id)
            }
            val updated = todo.copy(isCompleted = done, completedAt = if (done) now else null, updatedAt = now)
            val groups = loadedTodoGroups.map { g -> g.copy(todos = g.todos.map { if (it.id == todo.id) updated else it }) }
            loadedTodoGroups.clear()
            loadedTodoGroups.addAll(groups)
            _todoGroups.value = groups
        }
    }
}

/** Completes or reopens a todo on the server (todos/{id}/complete or /uncomplete): null once done, else the message to show. */
internal suspend fun QuickNoteApiService.markTodoDone(serverId: String, done: Boolean): String? {
    // runCatching turns a thrown call into a failed result instead of letting it propagate.
    val r = runCatching { if (done) completeTodo(serverId) else uncompleteTodo(serverId) }
    // Returns null only for a successful HTTP status; otherwise it uses the exception message, or
    // the response's status message when the call did return.
    return if (r.getOrNull()?.isSuccessful == true) null else "操作失败：${r.exceptionOrNull()?.message ?: r.getOrNull()?.message()}"
}
