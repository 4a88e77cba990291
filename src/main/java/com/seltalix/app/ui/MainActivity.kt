package com.seltalix.app.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.todo.group.NoteListAdapter
import app.todo.group.TodoGroupAdapter
import app.auth.EventReporter
import com.seltalix.app.R
import com.seltalix.app.data.api.ApiErrorInterceptor
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.data.model.Folder
import com.seltalix.app.data.model.Note
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew
import com.seltalix.app.ui.knowledge.KnowledgeBaseActivity
import com.seltalix.app.ui.profile.PersonalCenterActivity
import databinding.MainBinding
import app.consent.dialog.PermissionGuideDialog
import app.consent.dialog.PermissionType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.quota.AvatarLoader
import app.quota.QuotaManager
import app.quota.SecurePreferences
import mapper.toFolder
import app.document.DocumentAnalysisRouter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.java.KoinJavaComponent
import com.seltalix.app.utils.UserMapper
import viewbinding.DialogInitProgressBinding
import app.viewmodel.KnowledgeBaseViewModel
import app.viewmodel.NoteFilter
import app.todo.group.TodoGroupItem
import app.ui.main.QuotaRefreshTask
import app.ui.main.QuotaSyncCoroutine
import app.ui.main.ReminderCallback
import app.ui.main.SyncSettingsChecker
import com.seltalix.app.ui.sync.SyncSettingsActivity
import app.ui.main.MainActionRunnable
import app.ui.main.DeleteTodoCoroutine
import app.ui.main.RefreshNoteStatus
import app.ui.main.showFolderSelection
import app.viewmodel.PersonalCenterViewModel

/**
 * 主页
 */
class MainActivity : AppCompatActivity(), KoinComponent {

    companion object {
        /** 用于请求日历权限的请求码 */
        private const val REQUEST_CODE_CALENDAR_PERMISSION = 10001
    }

    /**
     * Assigned only inside initializeActivity after the onboarding and deep-link checks pass, so
     * on every other path it stays uninitialized; onResume and onDestroy test
     * ::binding.isInitialized before touching it.
     */
    internal lateinit var binding: MainBinding
    private val sessionManager: SecurePreferences by inject()
    /**
     * Fetched from Koin in initializeActivity rather than through inject(), so the API helpers
     * below (fetchNoteFolderIds, loadFolders, openNote) can only run after that step.
     */
    internal lateinit var api: QuickNoteApiService
    private val repository: EventReporter by inject()

    internal lateinit var viewModel: KnowledgeBaseViewModel
    private lateinit var noteAdapter: NoteListAdapter
    private lateinit var todoGroupAdapter: TodoGroupAdapter
    /**
     * Created in initializeActivity just before checkQuotaSync, which reads it straight away, so
     * those two steps must keep that order.
     */
    internal lateinit var quotaManager: QuotaManager
    /**
     * Set to true by checkQuotaSync when no abnormal usage is found; being internal, other classes
     * in the module may also read or reset it.
     */
    internal var quotaWarningShown = false

    /**
     * Holds the non-cancelable quota-sync dialog built in checkQuotaSync; dismissProgressDialog
     * closes it and clears the field.
     */
    private var progressDialog: AlertDialog? = null
    // 缓存待安排提醒的待办，用于权限授予后回调使用
    internal var pendingTodo: TodoEntity? = null
    // TodoGroupAdapter 点击依赖的文件夹缓存（由 MainActivity 拉取）
    internal var folders: List<Folder> = emptyList()

    // 初始化状态标志，防止重复执行
    private var initialized = false
    // 支付返回标志，如果为true则不跳转DocumentAnalysisActivity
    private var paymentResultPending = false
    /** 加载进度重叠计数 — 防止多个并发加载互相关闭转圈 */
    private var loadingCount = 0
    // 列表刷新后是否需要滚动到顶部
    internal var scrollPending = false

    // 当前显示的弹窗对话框，用于在关闭界面时统一关闭
    private var currentDialog: AlertDialog? = null
    /**
     * Kept as one lambda instance in a field so the exact reference registered with
     * ApiErrorInterceptor in initializeActivity can be handed back to
     * clearDeviceLoginConflictCallback in onDestroy. runOnUiThread lets the interceptor invoke it
     * from any thread while the dialog is built on the main thread.
     */
    private val deviceLoginConflictCallback: (String) -> Unit = { runOnUiThread { onDeviceLoginConflict() } }

    // 共享 ViewModel 及其观察者，在 onDestroy 中注销
    internal var sharedViewModel: PersonalCenterViewModel? = null
    internal var todoObserver: Observer<Any?>? = null
    internal var folderObserver: Observer<Any?>? = null
    internal var observing = false
    // 退出登录确认弹窗（MultiClickListener 0 / DismissListener 关闭时清空）
    internal var confirmDialog: AlertDialog? = null

    /**
     * The theme is applied before super.onCreate so inflated views pick it up, and FLAG_SECURE is
     * set before any content appears, so the window is blocked from screenshots and recent-apps
     * previews from the start.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_QuickNote)
        super.onCreate(savedInstanceState)

        // 隐私保护：禁止截屏
        window.setFlags(
            android.view.WindowManager.LayoutParams.FLAG_SECURE,
            android.view.WindowManager.LayoutParams.FLAG_SECURE
        )

        // 【隐私合规】根据 SharedPreferences 判断是否已同意隐私政策
        val prefs = getSharedPreferences("privacy_consent_prefs", MODE_PRIVATE)
        // A missing key reads as false, so a fresh install always takes the placeholder branch.
        val hasConsent = prefs.getBoolean("has_consent", false)

        if (!hasConsent) {
            // 首次安装未同意：显示空白页占位，不跳转
            setContentView(android.R.layout.simple_list_item_1)
            
            // 等待 Activity Window 可见后再弹出授权/协议弹窗
            window.decorView.post {
                // Posting to the decor view delays the dialog until the window is attached; on
                // this path initializeActivity runs only from the dialog's onSuccess callback.
                showAuthOrIdentityDialog()
            }
        } else {
            // 已同意：直接初始化
            initializeActivity()
        }
    }
    
    /**
     * 首次启动流程：弹出认证弹窗
     */
    private fun showAuthOrIdentityDialog() {
        // 显示不可取消的"身份认证"引导弹窗
        com.seltalix.app.ui.view.AuthIdentityDialog.show(
            context = this,
            isRegisterFlow = false,
            onSuccess = {
                // 认证成功后，进入主流程
                initializeActivity()
            }
        )
    }
    
    /**
     * 初始化Activity - 添加初始化守卫，防止重复执行
     */
    internal fun initializeActivity() {
        // A second call returns here, so listeners, observers and the interceptor callback are
        // registered at most once per instance.
        if (initialized) {
            // 已经初始化过，不再重复初始化
            return
        }

        // 【首次启动】检查是否已显示过引导页
        val onboardingPrefs = getSharedPreferences("onboarding_prefs", MODE_PRIVATE)
        val shown = onboardingPrefs.getBoolean("shown", false)
        // On first launch control leaves for OnboardingActivity and this activity finishes before
        // initialized is set, so nothing below runs.
        if (!shown) {
            // 首次启动，跳转到引导页
            startActivity(Intent(this, OnboardingActivity::class.java))
            finish()
            return
        }

        // 真正的初始化逻辑
        if (initialized) {
            return
        }
        // Set before the deep-link check, so the redirect branch also counts as initialized.
        initialized = true

        // 【支付返回】先检查是否有 deep link 支付返回的 Intent
        val deepLinkUri = intent?.data
        // Only a URI whose scheme is seltalix and whose host is payment-result counts; any other
        // data, or none, takes the redirect branch. Its query parameters are checked later in
        // handlePaymentIntent.
        val isPaymentResultDeepLink = deepLinkUri != null &&
                deepLinkUri.scheme == "seltalix" &&
                deepLinkUri.host == "payment-result"

        if (isPaymentResultDeepLink) {
            // 是支付返回，设置标志不跳转
            paymentResultPending = true
            // 继续初始化界面（显示首页）
        } else {
            // 不是支付返回：跳转 DocumentAnalysisActivityNew
            startActivity(Intent(this, DocumentAnalysisActivityNew::class.java))
            // Every launch that is not a payment return leaves here for
            // DocumentAnalysisActivityNew, so the home UI below is built only for payment returns.
            finish()
            return
        }

        binding = MainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 管理器初始化
        quotaManager = QuotaManager(this)
        api = KoinJavaComponent.get(QuickNoteApiService::class.java)
        sessionManager.isLoggedIn()

        // 检查在同意前是否有超限的状态缓存，如果有则显示进度弹窗并触发一次同步
        checkQuotaSync()
        
        // 设置配额同步完成回调
        QuotaManager.onSyncComplete = {
            runOnUiThread {
                // Closes the progress dialog that checkQuotaSync may have opened; runOnUiThread
                // makes this work on whichever thread QuotaManager calls the hook. onPause sets
                // the hook back to null.
                dismissProgressDialog()
            }
        }

        // 注册设备冲突回调（401 Device-ID not authorized）
        ApiErrorInterceptor.setDeviceLoginConflictCallback(deviceLoginConflictCallback)

        // 初始化 ViewModel（使用工厂注入 application）
        val app = application
        // The factory from UserMapper supplies the Application to KnowledgeBaseViewModel;
        // ViewModelProvider scoped to this activity returns the same instance across configuration
        // changes.
        val ownerId = UserMapper.getAppViewModelFactory(app)
        viewModel = ViewModelProvider(this, ownerId)
            .get(KnowledgeBaseViewModel::class.java)

        // 初始化适配器
        noteAdapter = NoteListAdapter(
            onItemClick = { note -> openNote(note) },
            onViewMoreClick = { openKnowledgeBase(viewModel.noteFilter.value ?: NoteFilter.ALL) },
            onRefreshDocumentStatus = { note -> lifecycleScope.launch { RefreshNoteStatus(note, this@MainActivity).refresh() } },
            onDeleteClick = { note -> viewModel.deleteNote(note) },
            onAssignFolderClick = { note -> lifecycleScope.launch { showFolderSelection(note) } }
        )

        // 待办分组适配器
        todoGroupAdapter = TodoGroupAdapter(
            { _ -> openKnowledgeBase(NoteFilter.TODO) },
            null,
            { todo ->
                // 设置提醒前需要日历权限
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR)
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    // With WRITE_CALENDAR already granted, the reminder dialog opens at once.
                    showReminderDialog(todo)
                } else {
                    pendingTodo = todo
                    // Both calendar permissions are requested together under
                    // REQUEST_CODE_CALENDAR_PERMISSION; the result handler reads only
                    // grantResults[0], which is READ_CALENDAR in this array order.
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
                        REQUEST_CODE_CALENDAR_PERMISSION
                    )
                }
            },
            { todo -> viewModel.toggleTodo(todo) },
            { todo -> lifecycleScope.launch { DeleteTodoCoroutine(todo, this@MainActivity)() } },
            null
        )

        // RecyclerView 默认使用 noteAdapter
        binding.rvNotes.layoutManager = LinearLayoutManager(this)
        binding.rvNotes.adapter = noteAdapter

        // 底部 Tab
        binding.bottomNavigation.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                // Only the home item is handled: returning true marks it selected, and the
                // coroutine awaits loadFolders before asking for home data, so the folder cache is
                // refreshed first. Any other item returns false and stays unselected.
                R.id.nav_home -> {
                    binding.rvNotes.adapter = noteAdapter
                    lifecycleScope.launch {
                        loadFolders()
                        viewModel.loadHomeData()
                    }
                    true
                }
                else -> false
            }
        }
        // 去除底部导航的背景
        binding.bottomNavigation.post { clearBackgrounds(binding.bottomNavigation) }

        // 文档分析入口
        binding.cardAnalyzeDocument.setOnClickListener {
            startActivity(Intent(this, DocumentAnalysisActivityNew::class.java))
        }

        // FAB
        binding.fabAddTodo.setOnClickListener { openKnowledgeBase(NoteFilter.TODO) }

        // 重试按钮
        binding.btnRetry.setOnClickListener {
            // Retry only asks the view model to reload; errorLayout stays visible until errorState
            // emits null.
            viewModel.loadHomeData()
        }

        // 查看全部
        binding.tvViewAll.setOnClickListener {
            openKnowledgeBase(viewModel.noteFilter.value ?: NoteFilter.ALL)
        }

        // 标签切换
        binding.tabAll.setOnClickListener { viewModel.setFilterType(NoteFilter.ALL); selectTab(binding.tabAll) }
        // Each tab sets the filter and highlights itself at once; the noteFilter observer
        // highlights it again when the value arrives, which also keeps the tabs in step when the
        // filter changes elsewhere.
        binding.tabTodo.setOnClickListener { viewModel.setFilterType(NoteFilter.TODO); selectTab(binding.tabTodo) }
        binding.tabDocument.setOnClickListener { viewModel.setFilterType(NoteFilter.DOCUMENT); selectTab(binding.tabDocument) }

        // 紧急程度筛选切换
        binding.tvSortRecent.setOnClickListener {
            // The two sort labels act as a pair with exactly one selected; scrollPending asks the
            // next renderNotes or renderTodos call to jump to the first row once the re-sorted
            // list is shown.
            binding.tvSortRecent.isSelected = true
            binding.tvSortUrgent.isSelected = false
            viewModel.setSortByUrgency(false)
            scrollPending = true
        }
        binding.tvSortUrgent.setOnClickListener {
            binding.tvSortRecent.isSelected = false
            binding.tvSortUrgent.isSelected = true
            viewModel.setSortByUrgency(true)
            scrollPending = true
        }
        
        // 个人信息入口
        binding.ivUserAvatar.setOnClickListener {
            startActivity(Intent(this, PersonalCenterActivity::class.java))
        }

        // 观察
        viewModel.notes.observe(this) { renderNotes(it) }

        viewModel.todoState.observe(this) { renderTodos(it) }

        viewModel.hasLoadedTodos.observe(this) { loaded ->
            if (loaded == true) {
                renderTodos(viewModel.todoState.value ?: emptyList())
            }
        }

        // Keeps the folders field current for folder selection; loadFolders writes the same field,
        // so whichever result arrives last is what is kept.
        viewModel.folders.observe(this) { folderList ->
            // 缓存最新文件夹列表（文件夹选择使用）
            folders = folderList
        }

        // 文件夹过滤条件变化时刷新列表
        viewModel.selectedFolder.observe(this) {
            // A folder change re-renders the notes already held by the view model, so the
            // selected-folder branch of renderNotes is reapplied without a reload.
            renderNotes(viewModel.notes.value ?: emptyList())
        }

        // 同步更新tab选择状态，防止UI显示错位
        viewModel.noteFilter.observe(this) { filter ->
            val targetView = when (filter) {
                NoteFilter.ALL -> binding.tabAll
                NoteFilter.TODO -> binding.tabTodo
                NoteFilter.DOCUMENT -> binding.tabDocument
            }
            selectTab(targetView)
        }

        // Each true from loadingState raises the counter in setLoading and each false lowers it,
        // so overlapping loads keep the spinner visible.
        viewModel.loadingState.observe(this) { setLoading(it) }

        viewModel.errorState.observe(this) { error ->
            if (error != null) {
                // An error hides both the list and the empty layout, leaving only errorLayout with
                // its message; a null error hides only errorLayout and leaves the other two for
                // the next render to set.
                binding.emptyLayout.visibility = View.GONE
                binding.rvNotes.visibility = View.GONE
                binding.errorLayout.visibility = View.VISIBLE
                binding.tvErrorMessage.text = error
            } else {
                binding.errorLayout.visibility = View.GONE
            }
        }

        // 观察删除操作的反馈，显示 Toast
        viewModel.deletedNoteIds.observe(this) { deletedNotes ->
            if (deletedNotes != null && deletedNotes.isNotEmpty()) {
                // 显示Toast提示，告知用户已删除
                Toast.makeText(this, "已删除 ${deletedNotes.size} 个备忘录", Toast.LENGTH_SHORT).show()
            }
        }

        viewModel.memberStatus.observe(this) { status ->
            binding.tvMemberStatus.text = status
        }

        // 未登录时加载头像：已同意隐私政策走 AvatarLoader，否则使用默认头像
        if (!sessionManager.isLoggedIn()) {
            // The consent flag is read again here and picks between AvatarLoader and the bundled
            // default image; this class sets no avatar when the user is logged in.
            val prefs = getSharedPreferences("privacy_consent_prefs", MODE_PRIVATE)
            val isAuthorized = prefs.getBoolean("has_consent", false)
            if (isAuthorized) {
                AvatarLoader.loadAvatar(
                    this,
                    binding.ivUserAvatar,
                    null,
                    false
                )
            } else {
                binding.ivUserAvatar.setImageResource(R.drawable.default_avatar)
            }
        }

        UserMapper.checkForUpdate(this, api)

        // 【支付返回】如果有支付深链 Intent，处理支付返回
        handlePaymentIntent(intent)
    }

    /**
     * 加载状态计数，全部加载结束后才隐藏转圈
     */
    internal fun setLoading(loading: Boolean) {
        // Worked example: two loads start, so the count goes from 0 to 1 to 2 and the spinner
        // shows; the first finish brings it to 1 and the spinner stays; the second brings it to 0
        // and hides it. A stray false at 0 stays at 0 because of coerceAtLeast, so the next true
        // still shows the spinner.
        if (loading) {
            loadingCount++
            if (binding.progressLoading.visibility != View.VISIBLE) {
                binding.progressLoading.visibility = View.VISIBLE
            }
        } else {
            loadingCount = (loadingCount - 1).coerceAtLeast(0)
            if (loadingCount == 0) {
                binding.progressLoading.visibility = View.GONE
            }
        }
    }

    /**
     * 渲染备忘录列表
     */
    private fun renderNotes(notes: List<Note>) {
        // Folder and filter are read from the view model at call time rather than passed in, so
        // each re-render uses the latest state.
        val folderSelected = viewModel.selectedFolder.value != null
        val filter = viewModel.noteFilter.value
        // 恰好 5 条且不是待办筛选时显示"查看更多"
        val showViewMore = notes.size == 5 && filter != NoteFilter.TODO
        if (noteAdapter.hasFooter != showViewMore) {
            noteAdapter.hasFooter = showViewMore
            noteAdapter.notifyDataSetChanged()
        }
        binding.rvNotes.adapter = noteAdapter
        // submitList is posted, so the new list reaches the adapter on a later main-thread turn,
        // after the visibility changes below.
        binding.rvNotes.post { noteAdapter.submitList(notes) }

        if (viewModel.hasLoadedTodos.value ?: false) {
            if (notes.isNotEmpty()) {
                binding.rvNotes.visibility = View.VISIBLE
                binding.emptyLayout.visibility = View.GONE
                binding.errorLayout.visibility = View.GONE
            }
        } else if (folderSelected) {
            binding.emptyLayout.visibility = View.GONE
            if (notes.isNotEmpty()) {
                binding.rvNotes.visibility = View.VISIBLE
                binding.errorLayout.visibility = View.GONE
            } else {
                binding.rvNotes.visibility = View.GONE
                binding.errorLayout.visibility = View.VISIBLE
            }
        } else {
            val empty = notes.isEmpty()
            binding.emptyLayout.visibility = if (empty) View.VISIBLE else View.GONE
            binding.rvNotes.visibility = if (!empty) View.VISIBLE else View.GONE
            // scrollPending is cleared either after the posted scroll runs or at once when the
            // list is empty, so the request does not carry over to a later render.
            if (scrollPending && !empty) {
                binding.rvNotes.post {
                    binding.rvNotes.scrollToPosition(0)
                    scrollPending = false
                }
            } else if (scrollPending) {
                scrollPending = false
            }
        }
    }

    /**
     * 渲染待办列表
     */
    private fun renderTodos(todos: List<TodoGroupItem>) {
        val folderSelected = viewModel.selectedFolder.value != null
        if (folderSelected && todos.isNotEmpty()) {
            viewModel.clearSelectedFolder()
        }

        if (viewModel.hasLoadedTodos.value ?: false) {
            if (todos.isNotEmpty()) {
                binding.rvNotes.adapter = todoGroupAdapter
                todoGroupAdapter.submitList(todos)
                binding.rvNotes.visibility = View.VISIBLE
                binding.emptyLayout.visibility = View.GONE
                binding.errorLayout.visibility = View.GONE
            } else {
                todoGroupAdapter.submitList(emptyList())
            }
        } else if (folderSelected) {
            binding.emptyLayout.visibility = View.GONE
            if (todos.isNotEmpty()) {
                binding.rvNotes.visibility = View.VISIBLE
                binding.errorLayout.visibility = View.GONE
                todoGroupAdapter.submitList(todos)
            } else {
                binding.rvNotes.visibility = View.GONE
                binding.errorLayout.visibility = View.VISIBLE
                todoGroupAdapter.submitList(emptyList())
            }
        } else if (todos.isEmpty()) {
            binding.emptyLayout.visibility = View.VISIBLE
            binding.rvNotes.visibility = View.GONE
            binding.errorLayout.visibility = View.GONE
            todoGroupAdapter.submitList(emptyList())
        } else {
            binding.rvNotes.adapter = todoGroupAdapter
            todoGroupAdapter.submitList(todos)
            binding.emptyLayout.visibility = View.GONE
            binding.rvNotes.visibility = View.VISIBLE
            if (scrollPending) {
                binding.rvNotes.post {
                    binding.rvNotes.scrollToPosition(0)
                    scrollPending = false
                }
            }
        }
    }

    /**
     * 获取备忘录所属的文件夹 ID 集合，失败时返回空集合
     */
    internal suspend fun fetchNoteFolderIds(noteId: String): Set<Long> {
        // The request runs on Dispatchers.IO and the result comes back on the caller's dispatcher.
        // A non-2xx response, a missing body or folderIds, and any thrown exception all give an
        // empty set, so callers cannot tell an error from a note in no folder. Example: ids 3, 3
        // and 7 become the set of 3L and 7L.
        return try {
            val response = withContext(Dispatchers.IO) { api.getNoteById(noteId) }
            if (response.isSuccessful) {
                response.body()?.data?.folderIds?.map { it.toLong() }?.toSet() ?: emptySet()
            } else {
                emptySet()
            }
        } catch (e: Exception) {
            emptySet()
        }
    }

    /**
     * 打开备忘录
     */
    internal fun openNote(note: Note) {
        // Routing by note type is left to DocumentAnalysisRouter; the lambda passed last asks the
        // view model to reload home data whenever the router invokes it.
        DocumentAnalysisRouter.openNoteByType(this, lifecycleScope, api, note) { viewModel.loadHomeData() }
    }

    /**
     * 加载文件夹列表
     */
    internal suspend fun loadFolders(): List<Folder> {
        // Only a successful response replaces the folders cache, each DTO mapped by toFolder and a
        // null data list giving an empty cache; a failed response or an exception returns an empty
        // list and leaves the previous cache as it was.
        return try {
            val response = withContext(Dispatchers.IO) { api.getFolders() }
            if (response.isSuccessful) {
                val dtos = response.body()?.data
                folders = dtos?.map { it.toFolder() } ?: emptyList()
                return folders
            }
            emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * 处理新的 Intent
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later reads of intent return this new intent instead of the one that
        // started the activity.
        setIntent(intent)
        handlePaymentIntent(intent)
    }

    /**
     * 处理支付返回的 Intent
     */
    private fun handlePaymentIntent(intent: Intent?) {
        // Each early return is silent: no data, a different scheme or host, or a missing orderId
        // or status parameter all leave the screen unchanged. Only status is passed on, while
        // orderId is checked for presence only.
        if (intent == null) return
        val uri = intent.data ?: return
        if (uri.scheme != "seltalix" || uri.host != "payment-result") return

        val orderId = uri.getQueryParameter("orderId")
        val tradeStatus = uri.getQueryParameter("status")
        if (orderId == null || tradeStatus == null) return

        if (!sessionManager.isLoggedIn()) {
            // 未登录：延迟提示登录
            Handler(Looper.getMainLooper()).postDelayed({
                promptLoginIfUnlogged()
            }, 300L)
            return
        }

        // 已登录：处理支付结果
        lifecycleScope.launch {
            // Launched in lifecycleScope, so the refresh is cancelled if the activity is destroyed
            // first.
            QuotaRefreshTask(this@MainActivity, tradeStatus).run()
        }
    }

    /**
     * 未登录时提示登录
     */
    private fun promptLoginIfUnlogged() {
        if (sessionManager.isLoggedIn()) return

        // 去登录 opens the same identity dialog as the first launch, without passing onSuccess; 稍后
        // just closes the prompt.
        AlertDialog.Builder(this)
            .setTitle("支付成功")
            .setMessage("订单已提交，交易状态：待确认。\n请登录账号以同步最新权益与配额。")
            .setPositiveButton("去登录") { _, _ ->
                // 隐私合规：触发鉴权指引弹窗，不直接跳转
                com.seltalix.app.ui.view.AuthIdentityDialog.show(
                    context = this,
                    isRegisterFlow = false
                )
            }
            .setNegativeButton("稍后", null)
            .show()
    }

    /**
     * 关闭进度弹窗
     */
    internal fun dismissProgressDialog() {
        // Nulling the field makes a second call do nothing, since onSyncComplete, onPause and
        // other callers can all try to close the same dialog.
        progressDialog?.dismiss()
        progressDialog = null
    }

    /**
     * 打开知识库
     * @param filter 默认过滤条件，"all"=全部, "todo"=待办, "document"=备忘录
     */
    internal fun openKnowledgeBase(filter: NoteFilter) {
        // 将 NoteFilter 转换为字符串 filter 名
        val filterStr = when (filter) {
            // ALL falls through to else and becomes "all", as does any other value.
            NoteFilter.TODO -> "todo"
            NoteFilter.DOCUMENT -> "document"
            else -> "all"
        }
        val intent = Intent(this, KnowledgeBaseActivity::class.java)
        intent.putExtra("extra_default_filter", filterStr)
        startActivity(intent)
    }

    /**
     * 递归清除视图及其子视图的背景
     */
    internal fun clearBackgrounds(view: View) {
        // Both the transparent resource and a null background are set on each view; the recursion
        // then walks every child depth first, so nested views lose their backgrounds too.
        view.setBackgroundResource(android.R.color.transparent)
        view.background = null
        if (view is ViewGroup) {
            val childCount = view.childCount
            for (i in 0 until childCount) {
                clearBackgrounds(view.getChildAt(i))
            }
        }
    }

    /**
     * 显示待办提醒设置弹窗
     */
    internal fun showReminderDialog(todo: TodoEntity) {
        val initialReminder = if (todo.alarmId != null) {
            todo.reminderTime ?: todo.dueDate
        } else {
            null
        }
        UserMapper.showTodoAlarmDialog(
            this,
            initialReminder,
            todo.reminderTime ?: todo.dueDate,
            todo.alarmId != null
        ) { reminderTime ->
            ReminderCallback(this, todo)(reminderTime, true)
        }
    }

    /**
     * 切换标签选中样式
     */
    private fun selectTab(selected: TextView) {
        // All three tabs are reset to a transparent background, secondary text colour and normal
        // weight, then the chosen one gets primary blue and bold, so exactly one tab looks
        // selected whatever the previous state; ColorDrawable(0) is fully transparent.
        for (tab in listOf(binding.tabAll, binding.tabTodo, binding.tabDocument)) {
            tab.background = ColorDrawable(0)
            tab.setTextColor(getColor(R.color.text_secondary))
            tab.typeface = Typeface.DEFAULT
        }
        selected.background = ColorDrawable(0)
        selected.setTextColor(getColor(R.color.primary_blue))
        selected.typeface = Typeface.DEFAULT_BOLD
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_CALENDAR_PERMISSION) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pendingTodo?.let {
                    showReminderDialog(it)
                    pendingTodo = null
                }
            } else {
                pendingTodo = null
                PermissionGuideDialog(this, PermissionType.CALENDAR, null).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // 隐私保护：页面恢复时再次确保防截屏标志生效
        window.setFlags(
            android.view.WindowManager.LayoutParams.FLAG_SECURE,
            android.view.WindowManager.LayoutParams.FLAG_SECURE
        )

        // 检查Activity是否已完成初始化
        if (!::binding.isInitialized || !::viewModel.isInitialized) {
            // Returns early on the consent-placeholder, onboarding and redirect paths, where
            // initializeActivity never built the UI.
            return
        }
        
        // 如果支付结果正在处理，不启动新Activity
        if (paymentResultPending) {
            // Once a payment return has built the home screen, this flag keeps it in place on
            // resume; the field is private and is only ever assigned true, in initializeActivity.
            return
        }

        // 【导航优化】跳转到新的DocumentAnalysisActivity（全屏沉浸式）
        startActivity(Intent(this, DocumentAnalysisActivityNew::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        })
        finish()
    }

    override fun onPause() {
        // Clearing the static onSyncComplete hook stops it from holding this activity; the
        // progress dialog is also closed here, so a sync that finishes while paused has nothing
        // left to dismiss.
        super.onPause()
        
        // 暂停时清理回调，防止内存泄漏
        QuotaManager.onSyncComplete = null
        
        // 隐藏进度弹窗
        dismissProgressDialog()
    }

    /**
     * 检查配额同步情况 - 存在异常期间使用量时显示进度弹窗并触发同步
     */
    private fun checkQuotaSync() {
        val prefs = getSharedPreferences("quota_manager_v2", MODE_PRIVATE)

        // The abnormal-usage check reads the quota_manager_v2 preferences. With nothing abnormal
        // it only records quotaWarningShown and returns; otherwise a non-cancelable dialog covers
        // the screen while QuotaSyncCoroutine runs, and dismissProgressDialog closes it later
        // through the onSyncComplete hook, which initializeActivity installs right after this
        // call, through onPause, or from other callers.
        if (!quotaManager.hasAbnormalUsage(prefs)) {
            if (!quotaWarningShown) {
                quotaWarningShown = true
            }
            return
        }

        // 如果有异常情况，显示进度弹窗，同步状态到服务器
        val dialogBinding = DialogInitProgressBinding.inflate(LayoutInflater.from(this))

        progressDialog = AlertDialog.Builder(this)
            .setView(dialogBinding.root)
            .setCancelable(false)
            .create().apply {
                window?.setBackgroundDrawableResource(android.R.color.white)
                show()
            }
        
        lifecycleScope.launch {
            QuotaSyncCoroutine(this@MainActivity)()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        
        // 【数据安全】清除 401 设备冲突回调引用，避免内存泄漏
        ApiErrorInterceptor.clearDeviceLoginConflictCallback(deviceLoginConflictCallback)
        
        // 【内存安全】注销 PersonalCenterViewModel（退出登录）观察者，避免引用残留
        todoObserver?.let { sharedViewModel?.logoutCompleteData?.removeObserver(it) }
        folderObserver?.let { sharedViewModel?.errorMessageData?.removeObserver(it) }
        sharedViewModel = null
        todoObserver = null
        folderObserver = null
        observing = false
        // 【内存安全】清理所有UI组件引用，释放Activity持有的显示资源
        try {
            // The isInitialized checks cover destruction after an early finish, when
            // initializeActivity never assigned binding, noteAdapter or viewModel. Detaching the
            // adapter and nulling listeners drops view references to this activity, and any
            // exception during cleanup is logged instead of thrown.
            if (::binding.isInitialized) {
                if (::noteAdapter.isInitialized) {
                    binding.rvNotes.adapter = null
                }
                // 清理底部Tab
                binding.bottomNavigation.setOnNavigationItemSelectedListener(null)
                // 清理点击监听器引用
                binding.tvViewAll.setOnClickListener(null)
                binding.fabAddTodo.setOnClickListener(null)
                binding.cardAnalyzeDocument.setOnClickListener(null)
                binding.tabAll.setOnClickListener(null)
                binding.tabTodo.setOnClickListener(null)
                binding.tabDocument.setOnClickListener(null)
                binding.ivUserAvatar.setOnClickListener(null)

                binding.root.clearAnimation()
            }
            // 清理viewModel管理的LiveData引用（避免内存泄漏）
            if (::viewModel.isInitialized) {
                viewModel.notes.removeObservers(this)
                viewModel.todoState.removeObservers(this)
                viewModel.hasLoadedTodos.removeObservers(this)
            }
        } catch (e: Exception) {
            Log.e("MainActivity", "清理资源失败", e)
        }
    }

    /**
     * 设备登录冲突回调 — 由 ApiErrorInterceptor 注册
     * 首页在此显示提示弹窗
     */
    private fun onDeviceLoginConflict() {
        // The previous conflict dialog is dismissed first, so repeated callbacks leave only one on
        // screen; currentDialog then keeps whatever showDeviceLoginConflict returns.
        currentDialog?.dismiss()
        currentDialog = UserMapper.showDeviceLoginConflict(this, sessionManager)
    }

    /** After a payment: offers to turn on data sync when the server has it off (SyncSettingsChecker). */
    internal suspend fun loadAiSettings() = SyncSettingsChecker(this)()

    /** The sync prompt's "是": the sync settings screen, where sync is turned on. */
    internal fun enableSyncAfterDownload() {
        startActivity(Intent(this, SyncSettingsActivity::class.java))
    }

    /** After a successful payment has been taken in: on to the home screen. */
    internal fun onPaymentCompleted() = MainActionRunnable(this, 5).run()

    /** After a failed payment: back to the home screen. */
    internal fun onPaymentFailure() = MainActionRunnable(this, 6).run()
}
