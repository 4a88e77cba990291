package app.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.quota.SecurePreferences
import app.todo.group.TodoGroupItem
import com.seltalix.app.R
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.data.model.Folder
import com.seltalix.app.data.model.Note
import com.seltalix.app.data.remote.dto.UserInfoDTO
import com.seltalix.app.data.repository.NoteRepository
import com.seltalix.app.utils.UserMapper
import com.seltalix.app.data.remote.dto.NoteListItemDTO
import com.seltalix.app.data.remote.dto.TodoGroupDTO
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class KnowledgeBaseViewModel(application: Application) : AndroidViewModel(application), KoinComponent {

    override fun onCleared() {
        // This cancels every coroutine started here, including loads still in flight, when the
        // ViewModel is cleared.
        viewModelScope.cancel()
    }

    internal val apiService: QuickNoteApiService by inject()
    private val repository: NoteRepository by inject()

    /**
     * The database is opened once from the application context while the ViewModel is constructed.
     */
    internal val database = QuickNoteDatabase.getDatabase(application)

    // 笔记数据
    private val _noteState = MutableLiveData<List<NoteListItemDTO>>()
    val noteState: LiveData<List<NoteListItemDTO>> = _noteState

    // 网络异常提示
    private val _noteError = MutableLiveData<NetworkErrorState>()

    // 待办事项数据
    internal val _todoState = MutableLiveData<List<TodoGroupItem>>()
    val todoState: LiveData<List<TodoGroupItem>> = _todoState

    // 笔记总数
    private val _noteCount = MutableLiveData<Int>(0)
    val noteCount: LiveData<Int> = _noteCount

    // 加载状态
    private val _loadingState = MutableLiveData<Boolean>()
    val loadingState: LiveData<Boolean> = _loadingState
    /**
     * Each refreshNotes call increments this counter, and a result is applied only if no newer
     * call has started since. For example, calls 1 and 2 overlap and call 1 finishes last: its seq
     * of 1 no longer equals 2, so its notes, error and loading-flag updates are all dropped.
     */
    private var noteLoadSeq = 0

    // 网络异常提示
    private val _todoError = MutableLiveData<NetworkErrorState>()
    val todoError: LiveData<NetworkErrorState> = _todoError

    // 标签筛选
    private val _noteFilter = MutableLiveData<NoteFilter>()
    val noteFilter: LiveData<NoteFilter> = _noteFilter

    // 已删除笔记ID集合
    private val _deletedNoteIds = MutableLiveData<Set<String>>()
    val deletedNoteIds: LiveData<Set<String>> = _deletedNoteIds

    // 过滤类型
    private val _filterType = MutableLiveData<NoteFilter>()
    val filterType: LiveData<NoteFilter> = _filterType

    // 标记待办页面是否已加载过数据
    private val _hasLoadedTodos = MutableLiveData<Boolean>(false)
    val hasLoadedTodos: LiveData<Boolean> = _hasLoadedTodos

    // 紧急度过滤
    private val _urgencyFilter = MutableLiveData<SortType>(SortType.URGENT)
    val urgencyFilter: LiveData<SortType> = _urgencyFilter

    // 笔记（应用模型）
    val notes: LiveData<List<Note>> = _noteState.map { list -> list.map { UserMapper.toNote(it) } }

    // 文件夹
    private val _folders = MutableLiveData<List<Folder>>()
    val folders: LiveData<List<Folder>> = _folders

    // 当前选中的文件夹
    private val _selectedFolder = MutableLiveData<Folder?>()
    val selectedFolder: LiveData<Folder?> = _selectedFolder

    // 错误提示
    internal val _errorEvent = MutableLiveData<String?>()
    val errorState: LiveData<String?> = _errorEvent

    // 用户信息与会员状态
    internal val userInfo = MutableLiveData<UserInfoDTO?>()
    /**
     * PROFESSIONAL and FLAGSHIP get their own strings. Any other memberType, including null user
     * info, shows the free-tier string.
     */
    val memberStatus: LiveData<String> = userInfo.map { info ->
        getApplication<Application>().getString(
            when (info?.memberType) {
                "PROFESSIONAL" -> R.string.member_professional
                "FLAGSHIP" -> R.string.member_flagship
                else -> R.string.member_free
            }
        )
    }

    /**
     * SecurePreferences is resolved on first use; every refresh asks it whether the user is logged
     * in before calling the server.
     */
    internal val deferredLazy: Lazy<SecurePreferences> = inject()
    internal val context: Context get() = getApplication()

    /**
     * The filter must be ALL before loadHomeData runs, because loadHomeData re-applies the current
     * filter. The user-info refresh runs in its own coroutine alongside it.
     */
    init {
        _noteFilter.value = NoteFilter.ALL
        viewModelScope.launch {
            refreshUserInfo()
        }
        loadHomeData()
    }

    /**
     * commit writes the flag synchronously, blocking the calling thread until it is stored. This
     * method sets only the preference; the hasLoadedTodos LiveData is set by refreshTodos.
     */
    fun setHasLoadedTodos() {
        getApplication<Application>()
            .getSharedPreferences("main_view_model", android.content.Context.MODE_PRIVATE)
            .edit()
            .putBoolean("has_loaded_todos", true)
            .commit()
    }

    /**
     * filterType is reset to null on every switch, and then the data for the chosen tab is
     * reloaded from the server.
     */
    fun setFilterType(filterType: NoteFilter) {
        _noteFilter.value = filterType
        _filterType.value = null

        if (filterType == NoteFilter.TODO) {
            loadTodos()
            loadFolders()
        } else {
            loadNotes()
        }
    }



    /**
     * The ids are stored as one comma-separated string. A missing or empty value gives an empty
     * set and empty segments are dropped, so "a,,b," becomes {a, b}.
     */
    internal fun getDeletedNoteIds(): Set<String> {
        val sharedPref = getApplication<Application>().getSharedPreferences("main_view_model", android.content.Context.MODE_PRIVATE)
        return sharedPref.getString("deleted_note_ids", "")
            ?.takeIf { it.isNotEmpty() }
            ?.split(",")
            ?.filter { it.isNotEmpty() }
            ?.toSet()
            ?: emptySet()
    }

    /**
     * 加载笔记数据
     */
    fun loadNotes(forceRemote: Boolean = false) {
        // Each call starts a new coroutine, and overlapping calls are settled by noteLoadSeq in
        // refreshNotes.
        viewModelScope.launch {
            refreshNotes()
        }
    }

    /**
     * 加载待办数据
     */
    fun loadTodos(forceRemote: Boolean = false) {
        viewModelScope.launch {
            refreshTodos()
        }
    }

    /**
     * 加载文件夹列表
     */
    fun loadFolders(forceRemote: Boolean = false) {
        viewModelScope.launch {
            refreshFolders()
        }
    }

    /** The home's lists for the current tab (as choosing the tab loads them). */
    fun loadHomeData() {
        // This re-applies the current filter, or ALL when none is set, so the tab's data loads
        // exactly as if the user had just chosen it.
        setFilterType(_noteFilter.value ?: NoteFilter.ALL)
    }

    /** Orders the todo groups by due date (urgent first) or by creation, and reloads them. */
    fun setSortByUrgency(urgent: Boolean) {
        _urgencyFilter.value = if (urgent) SortType.URGENT else SortType.RECENT
        // refreshTodos reads urgencyFilter when it builds the request, so the new order shows only
        // after this reload.
        loadTodos(true)
    }

    fun clearSelectedFolder() {
        _selectedFolder.value = null
    }

    /** Deleting a note archives it on the server and drops it here (DeleteNoteCoroutine). */
    fun deleteNote(note: Note) {
        // DeleteNoteCoroutine receives only the note's id.
        viewModelScope.launch { DeleteNoteCoroutine(this@KnowledgeBaseViewModel, note.id)() }
    }

    /** Marks a todo done, or open again: on the server first (todos/{id}/complete or /uncomplete), then in Room, and reloads the tab. */
    fun toggleTodo(todo: TodoEntity) {
        viewModelScope.launch {
            // The target state is the inverse of the current one.
            val done = !todo.isCompleted
            val serverId = todo.serverId
            if (!serverId.isNullOrBlank()) {
                apiService.markTodoDone(serverId, done)?.let { _errorEvent.value = it; return@launch }
            }
            withContext(Dispatchers.IO) {
                database.todoDao().insertTodo(
                    todo.copy(isCompleted = done, completedAt = if (done) System.currentTimeMillis() else null, updatedAt = System.currentTimeMillis())
                )
            }
            // The reload fetches the groups from the server again, not from Room.
            loadTodos()
        }
    }

    private suspend fun refreshUserInfo() = RefreshUserInfoAction(this)()

    /** The first page of the current tab's notes from the server (NoteFetchLambda); logged out there are none. */
    private suspend fun refreshNotes() {
        // The counter is bumped before the login check, so even a logged-out call invalidates
        // older loads still in flight.
        val seq = ++noteLoadSeq
        if (!deferredLazy.value.isLoggedIn()) {
            _noteState.value = emptyList()
            return
        }
        _loadingState.value = true
        try {
            // A null filter is treated as ALL when the page is fetched.
            val notes = NoteFetchLambda(this, _noteFilter.value ?: NoteFilter.ALL)()
            if (seq != noteLoadSeq) return
            _noteState.value = notes
            _errorEvent.value = null
        } catch (e: Exception) {
            // Only the newest call reports errors or clears the loading flag. A stale call's
            // failure is ignored.
            if (seq == noteLoadSeq) _errorEvent.value = toErrorState(e).message
        } finally {
            if (seq == noteLoadSeq) _loadingState.value = false
        }
    }

    /** The recent todo groups, ordered as urgencyFilter says. */
    private suspend fun refreshTodos() {
        if (!deferredLazy.value.isLoggedIn()) {
            _todoState.value = emptyList()
            return
        }
        _loadingState.value = true
        try {
            // A null urgencyFilter counts as URGENT, matching its initial value.
            val sortType = if ((_urgencyFilter.value ?: SortType.URGENT) == SortType.URGENT) "URGENT" else "RECENT"
            val response = apiService.getRecentTodoGroups(sortType)
            val groups = response.body()?.data
            // The groups are applied only when the HTTP status, the body's isSuccess flag and a
            // non-null data list all agree. Otherwise the body's message, or the HTTP reason
            // phrase when there is no body message, is shown.
            if (response.isSuccessful && response.body()?.isSuccess == true && groups != null) {
                _todoState.value = toTodoGroups(groups)
                _hasLoadedTodos.value = true
            } else {
                _errorEvent.value = response.body()?.message ?: response.message()
            }
        } catch (e: Exception) {
            _todoError.value = toErrorState(e)
            _errorEvent.value = toErrorState(e).message
        } finally {
            _loadingState.value = false
        }
    }

    private suspend fun refreshFolders() {
        // When logged out the folder list is left as it was, not cleared.
        if (!deferredLazy.value.isLoggedIn()) return
        try {
            val response = apiService.getFolders()
            if (response.isSuccessful) {
                // A non-successful response changes nothing, and a successful one with no data
                // gives an empty folder list.
                _folders.value = response.body()?.data?.map { UserMapper.toFolder(it) } ?: emptyList()
            }
        } catch (e: Exception) {
            _errorEvent.value = toErrorState(e).message
        }
    }
}

/**
 * Clears the local todos (ClearTodosCoroutine) on the IO dispatcher so the caller's thread is not blocked.
 */
suspend fun KnowledgeBaseViewModel.withIoContext(): Any? = withContext(Dispatchers.IO) {
    ClearTodosCoroutine(this@withIoContext)()
}

/**
 * A ConnectException counts as a network problem only if its message contains one of the three
 * phrases. An UnknownHostException always counts. Timeouts and every other exception get the
 * generic retry message. For example, an UnknownHostException yields "网络连接失败，请检查网络设置" with
 * isNetworkUnreachable set to true.
 */
fun KnowledgeBaseViewModel.toErrorState(e: Exception): NetworkErrorState {
    val isNetworkWarning = if (e is ConnectException) {
        val msg = e.message ?: ""
        msg.contains("ENETUNREACH") ||
                msg.contains("Network is unreachable") ||
                msg.contains("failed to connect")
    } else if (e is SocketTimeoutException) {
        false
    } else if (e is UnknownHostException) {
        true
    } else {
        false
    }
    val message = if (isNetworkWarning) "网络连接失败，请检查网络设置" else "请求失败，请稍后重试"
    return NetworkErrorState(message = message, isNetworkUnreachable = isNetworkWarning)
}

/**
 * This builds a new NoteListItemDTO by passing the source's twenty properties one by one to the
 * constructor.
 */
fun KnowledgeBaseViewModel.copyNoteListItem(source: NoteListItemDTO): NoteListItemDTO {
    val id = source.id
    val title = source.title
    val summary = source.summary
    val scenario = source.scenario
    val isPinned = source.isPinned
    val todoCount = source.todoCount
    val completedTodoCount = source.completedTodoCount
    val isArchived = source.isArchived
    val createdAt = source.createdAt
    val updatedAt = source.updatedAt
    val startTime = source.startTime
    val endTime = source.endTime
    val noteType = source.noteType
    val sumStatus = source.sumStatus
    val analysisStatus = source.analysisStatus
    val analysisError = source.analysisError
    val analysisRole = source.analysisRole
    val recordingType = source.recordingType
    val transcriptionStatus = source.transcriptionStatus
    val transcriptionSyncStatus = source.transcriptionSyncStatus

    return NoteListItemDTO(
        id = id,
        noteType = noteType,
        title = title,
        summary = summary,
        scenario = scenario,
        isPinned = isPinned,
        todoCount = todoCount,
        completedTodoCount = completedTodoCount,
        isArchived = isArchived,
        createdAt = createdAt,
        updatedAt = updatedAt,
        startTime = startTime,
        endTime = endTime,
        transcriptionSyncStatus = transcriptionSyncStatus,
        sumStatus = sumStatus,
        analysisStatus = analysisStatus,
        analysisError = analysisError,
        analysisRole = analysisRole,
        recordingType = recordingType,
        transcriptionStatus = transcriptionStatus
    )
}

fun KnowledgeBaseViewModel.toTodoGroups(groups: List<TodoGroupDTO>): ArrayList<TodoGroupItem> {
    val result = ArrayList<TodoGroupItem>()

    // 遍历每个分组
    for (groupDTO in groups) {
        // 直接使用 API 返回的分组数据，不进行重新分组
        val todosDTO = groupDTO.todos
        if (todosDTO != null) {
            val noteId = groupDTO.noteId
            if (noteId != null) {
                val noteTitle = groupDTO.noteTitle ?: ""
                val noteIcon = groupDTO.noteIcon ?: ""
                val noteTime = groupDTO.noteTime ?: 0L

                // 转换为 TodoEntity 列表
                val entities = ArrayList<TodoEntity>(todosDTO.size)
                for (dto in todosDTO) {
                    // A missing or unparseable created or updated time falls back to the current
                    // time, whereas the due, reminder and completed times stay null.
                    val createdAtMillis = (parseTimestamp(dto.createdAt) ?: System.currentTimeMillis())
                    val updatedAtMillis = (parseTimestamp(dto.updatedAt) ?: System.currentTimeMillis())
                    val dueDateParam = dto.dueDate
                    val dueDateMillis = dueDateParam?.let { parseTimestamp(it) }
                    val reminderTimeParam = dto.reminderTime
                    val reminderTimeMillis = reminderTimeParam?.let { parseTimestamp(it) }
                    val completedAtParam = dto.completedAt
                    val completedAtMillis = completedAtParam?.let { parseTimestamp(it) }

                    entities.add(
                        TodoEntity(
                            id = dto.id.toString(),
                            content = dto.content,
                            sourceType = dto.sourceType,
                            noteId = dto.noteId,
                            dueDate = dueDateMillis,
                            reminderTime = reminderTimeMillis,
                            isCompleted = dto.isCompleted,
                            completedAt = completedAtMillis,
                            alarmId = dto.alarmId,
                            createdAt = createdAtMillis,
                            updatedAt = updatedAtMillis,
                            serverId = dto.id.toString(),
                            syncStatus = "SYNCED",
                            isArchived = false,
                            lastSyncTime = System.currentTimeMillis()
                        )
                    )
                }

                // 使用构造函数创建分组
                result.add(
                    TodoGroupItem(
                        noteId,
                        noteIcon,
                        noteTitle,
                        noteTime,
                        entities
                    )
                )
            }
        }
    }

    return result
}

/**
 * SaveNotesToLocalAction runs on the IO dispatcher, so the Room writes stay off the caller's
 * thread.
 */
suspend fun KnowledgeBaseViewModel.syncLocalNotes(notes: List<NoteListItemDTO>) {
    withContext(Dispatchers.IO) {
        SaveNotesToLocalAction(notes, this@syncLocalNotes)()
    }
}

/**
 * A new formatter is built per call, using the default locale and time zone. DateFormat.parse
 * ignores trailing text, so fractional seconds or a zone suffix after the seconds are dropped and
 * the time is read as local. A null or malformed string throws inside the try and yields null.
 */
fun KnowledgeBaseViewModel.parseTimestamp(dateStr: String?): Long? = try {
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        .parse(dateStr)?.time
} catch (e: Exception) {
    null
}
