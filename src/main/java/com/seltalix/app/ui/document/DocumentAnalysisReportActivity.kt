package com.seltalix.app.ui.document

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.consent.dialog.ProgressDialogHelper
import app.document.async.DatabaseProvider
import app.document.async.LoadNoteHistory
import app.document.async.InitQaSessionAction
import app.document.async.LocalPathUpdateTask
import app.document.async.MessageSendCoroutine
import app.document.async.ProgressDialogUpdater
import app.document.async.QaCountTask
import app.document.async.QaHistoryPageLoader
import app.document.async.QaMessageItem
import app.document.async.QaSessionSaver
import app.document.async.QuestionExampleClickListener
import app.document.async.QuestionSender
import app.document.async.ReportClickAction
import app.document.async.ReportClickListener
import app.document.async.ReportInitFailureTask
import app.document.async.ReportLayoutRunnable
import app.document.async.ReportLoadingAnimator
import app.document.async.ReportPollingLambda
import app.document.async.ReportScrollListener
import app.document.async.SessionInitUpdater
import app.document.async.ShareOptionsLoader
import app.document.async.TodoEditCallback
import app.document.async.renderTodoList
import app.ui.main.DialogConfirmListener
import app.document.async.handleDownload
import app.document.async.initReport
import app.document.async.loadDocumentAnalysis
import app.quota.CompleteDownloadTaskAction
import app.quota.GetDownloadTaskAction
import app.quota.DocumentUtils
import app.quota.DownloadType
import app.quota.EmphasisSpans
import app.quota.FileDownloadAction
import app.quota.InsertDownloadTaskAction
import app.quota.OssFileDownloader
import app.quota.UserInfoCache
import app.remoteconfig.ConfigManager
import app.todo.group.ConversationAdapter
import app.todo.group.GroupBaseViewHolder
import app.ui.tabs.TabSelectionHandler
import app.ui.main.ActionLambda
import app.update.AppHelper
import com.seltalix.app.R
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.local.dao.QaHistoryItemDao
import com.seltalix.app.data.local.dao.QaSessionInfoDao
import com.seltalix.app.data.local.entity.NoteEntity
import com.seltalix.app.data.local.entity.QaHistoryItemEntity
import com.seltalix.app.data.local.entity.QaSessionInfoEntity
import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.data.model.DocumentAnalysisResponse
import com.seltalix.app.data.model.QaSessionInitResponse
import com.seltalix.app.data.model.SubscriptionType
import com.seltalix.app.databinding.ActivityDocumentAnalysisReportBinding
import com.seltalix.app.databinding.DialogSpeakerNoteBinding
import com.seltalix.app.ui.membership.MembershipActivity
import com.seltalix.app.utils.UserMapper
import java.io.File
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject

/**
 * The analysis report of one note: its summary and sections, its todos, export and the Q&A about it.
 * Opened with the extras note_id, analysis_type, extra_initial_detail and extra_skip_fetch.
 */
class DocumentAnalysisReportActivity : AppCompatActivity() {

    val apiService: QuickNoteApiService by inject()
    lateinit var binding: ActivityDocumentAnalysisReportBinding

    var noteId: String? = null
    var analysisResponse: DocumentAnalysisResponse? = null
    var currentDocumentTitle: String? = null

    /** The Q&A chat list. */
    lateinit var chatAdapter: ConversationAdapter
    val database: Lazy<QuickNoteDatabase> = lazy(DatabaseProvider(this))
    val qaHistoryDao: Lazy<QaHistoryItemDao> = lazy { database.value.qaHistoryItemDao() }
    val qaSessionDao: Lazy<QaSessionInfoDao> = lazy { database.value.qaSessionInfoDao() }
    var sessionInfo: QaSessionInfoEntity? = null
    val pageSize = 20
    /** The Q&A history page shown last (loadQaHistory). */
    var currentPage = 0
    /** Whether that page was full, so an older one may follow. */
    var qaPageFull = false
    private var qaPageJob: Job? = null

    /** The thinking-dots animation of the answer being waited for. */
    var loadJob: Job? = null
    /** The "preparing" animation while the Q&A session starts. */
    var analysisJob: Job? = null
    var analysisInProgress = false

    var cardContainer: LinearLayout? = null
    var pendingTodo: TodoEntity? = null
    var todoEntity: TodoEntity? = null
    var isLoading = false
    var isRefreshNeeded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDocumentAnalysisReportBinding.inflate(layoutInflater)
        setContentView(binding.root)
        noteId = intent.getStringExtra("note_id")?.takeIf { it.isNotBlank() }

        chatAdapter = ConversationAdapter(this)
        binding.messagesList.layoutManager = LinearLayoutManager(this)
        binding.messagesList.adapter = chatAdapter
        // Scrolled up to its top after a full page, the chat loads the next older page.
        binding.messagesList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val id = noteId ?: return
                if (dy < 0 && !recyclerView.canScrollVertically(-1) && qaPageFull && qaPageJob?.isActive != true) {
                    qaPageJob = lifecycleScope.launch { MessageSendCoroutine(this@DocumentAnalysisReportActivity, id).run() }
                }
            }
        })

        binding.reportModeTabs.addTab(binding.reportModeTabs.newTab().setText("分析报告"))
        binding.reportModeTabs.addTab(binding.reportModeTabs.newTab().setText("AI问答"))
        binding.reportModeTabs.addOnTabSelectedListener(TabSelectionHandler(1, this))
        binding.btnBack.setOnClickListener(ReportClickListener(this, 3))
        binding.btnAskAi.setOnClickListener(ReportClickListener(this, 1))
        binding.sendButton.setOnClickListener(ReportClickListener(this, 0))
        binding.forceRetryButton.setOnClickListener(ReportClickListener(this, 2))
        binding.topButton.setOnClickListener {
            binding.nestedReportScroll.smoothScrollTo(0, 0)
            ReportClickListener(this, 6).onClick(it)
        }
        binding.nestedReportScroll.setOnScrollChangeListener(ReportScrollListener(this))
        binding.btnDownload.setOnClickListener { lifecycleScope.launch { ShareOptionsLoader(this@DocumentAnalysisReportActivity, false).load() } }
        binding.btnShare.setOnClickListener { lifecycleScope.launch { ShareOptionsLoader(this@DocumentAnalysisReportActivity, true).load() } }
        binding.tvDocTitle.setOnClickListener { showEditTitleDialog() }

        val initialDetail = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra("extra_initial_detail", DocumentAnalysisResponse::class.java)
        } else {
            @Suppress("DEPRECATION") intent.getParcelableExtra("extra_initial_detail")
        }
        if (noteId == null) {
            showToast("缺少笔记ID")
            finish()
            return
        }
        if (initialDetail != null) {
            analysisResponse = initialDetail
            renderReport(initialDetail)
        }
        if (initialDetail == null || !intent.getBooleanExtra("extra_skip_fetch", false)) loadAnalysis(false)
    }

    // ---------------------------------------------------------------- report view

    fun loadAnalysis(retry: Boolean) {
        val id = noteId ?: return
        if (retry) binding.aiUnavailableCard.visibility = View.GONE
        lifecycleScope.launch {
            loadDocumentAnalysis(id)
            if (analysisResponse == null) {
                binding.aiUnavailableCard.visibility = View.VISIBLE
                binding.root.postDelayed(ReportLayoutRunnable(this@DocumentAnalysisReportActivity, 3), 3000)
            }
        }
    }

    fun showLoadingState(show: Boolean) {
        binding.progressBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun renderReport(data: DocumentAnalysisResponse) {
        currentDocumentTitle = data.title
        binding.tvDocTitle.text = data.title
        binding.aiUnavailableCard.visibility = View.GONE
        binding.forceRetryButton.visibility = View.GONE
        val container = binding.resultLayout
        container.removeAllViews()
        val report = data.analysisReport
        addSection(container, "摘要", data.summary ?: report?.summary)
        addSection(container, "要点", report?.keyPoints)
        addSection(container, "风险提示", report?.riskWarnings)
        addSection(container, "优化建议", report?.optimizationSuggestions)
        (data.sections ?: report?.sections)?.sortedBy { it.order ?: Int.MAX_VALUE }?.forEach {
            addSection(container, it.title, it.content?.get("text") as? String)
        }
        createParagraphView("待办事项", R.color.tag_todo_text)?.let { container.addView(it) }
        val todoCard = LinearLayout(this)
        todoCard.orientation = LinearLayout.VERTICAL
        container.addView(todoCard)
        cardContainer = todoCard
        loadTodos(todoCard)
    }

    private fun addSection(container: LinearLayout, title: String?, text: String?) {
        if (text.isNullOrBlank()) return
        createParagraphView(title, R.color.primary_blue)?.let { container.addView(it) }
        createParagraphView(EmphasisSpans.highlight(text), null)?.let { container.addView(it) }
    }

    /** A paragraph of the report; with [headingColor] a bold heading in that colour. Null for blank text. */
    fun createParagraphView(text: CharSequence?, headingColor: Int?): TextView? {
        if (text.isNullOrBlank()) return null
        val view = TextView(this)
        view.text = text
        view.setPadding(0, dpToPx(if (headingColor != null) 12f else 4f), 0, dpToPx(4f))
        if (headingColor != null) {
            view.setTypeface(view.typeface, Typeface.BOLD)
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            view.setTextColor(ContextCompat.getColor(this, headingColor))
        } else {
            view.setTextColor(ContextCompat.getColor(this, R.color.text_primary))
        }
        return view
    }

    fun dpToPx(dp: Float): Int = (dp * resources.displayMetrics.density).toInt()

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun updateTopButtonVisibility(scrollY: Int) {
        binding.topButton.visibility = if (scrollY > dpToPx(600f)) View.VISIBLE else View.GONE
    }

    /** The report tab: the report and its actions show, the Q&A pane hides. */
    fun showResultView() {
        cancelAnalysis()
        binding.resultLayout.visibility = View.VISIBLE
        binding.actionLayout.visibility = View.VISIBLE
        binding.loadingLayout.visibility = View.GONE
    }

    fun cancelAnalysis() {
        analysisJob?.cancel()
        analysisJob = null
        analysisInProgress = false
    }

    fun adjustQaContentHeight() {
        ReportLayoutRunnable(this, 7).run()
    }

    suspend fun startLoadingAnimation() = coroutineScope { ReportLoadingAnimator(this@DocumentAnalysisReportActivity).animate(this) }

    suspend fun initAnalysis() = initReport()

    fun startLayoutAnimation() {
        ReportLayoutRunnable(this, 2).run()
    }

    private fun showEditTitleDialog() {
        val id = noteId ?: return
        val title = currentDocumentTitle ?: ""
        val dialog = Dialog(this)
        val dialogBinding = DialogSpeakerNoteBinding.inflate(layoutInflater)
        dialog.setContentView(dialogBinding.root)
        dialogBinding.tvTitle.text = "编辑文档名称"
        dialogBinding.editNote.setText(title)
        dialogBinding.btnCancel.setOnClickListener { dialog.dismiss() }
        dialogBinding.btnSave.setOnClickListener(DialogConfirmListener(dialogBinding, this, title, dialog, id, 1))
        dialog.show()
    }

    suspend fun updateNoteTitle(context: Context, noteId: String, newTitle: String): Boolean = try {
        val response = withContext(Dispatchers.IO) { apiService.updateNoteTitle(noteId, mapOf("title" to newTitle)) }
        response.isSuccessful && response.body()?.isSuccess == true
    } catch (e: Exception) {
        Log.e("DocumentAnalysisReport", "更新标题失败", e)
        false
    }

    fun parseDateTime(value: String): Long? = DocumentUtils.parseDateMillis(value)

    // ---------------------------------------------------------------- todos

    /** Fills the todo card [container] with the note's todos from the server (renderTodoList). */
    fun loadTodos(container: LinearLayout) {
        val id = noteId ?: return
        lifecycleScope.launch { renderTodoList(this@DocumentAnalysisReportActivity, id, container) }
    }

    /** A todo's edit button: its text and due date in the edit dialog (SaveTodoTask); the dialog's reminder asks for the calendar first. */
    fun scheduleTodoReminder(todo: TodoEntity) {
        AppHelper.showEditDialog(this, todo.content, todo.dueDate, TodoEditCallback(this, todo, 1)) {
            todoEntity = todo
            onTodoCreated(this, todo)
        }
    }

    /** A todo's delete button: asks, then deletes it on the server and here (deleteTodo). */
    fun showTodoDialog(todo: TodoEntity) {
        AppHelper.showDeleteTodoDialog(this) { ActionLambda(this, todo)() }
    }

    /** The calendar permission asked for a reminder (AppHelper.requestCalendarPermission, request code 10001). */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != 10001) return
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        ReportClickAction(this, if (granted) 0 else 1)()
    }

    // ---------------------------------------------------------------- Q&A

    fun askQuestion(question: String) {
        val id = noteId ?: return
        lifecycleScope.launch { QuestionSender(this@DocumentAnalysisReportActivity, question, id).send() }
    }

    private fun isMember(): Boolean {
        val user = UserInfoCache.getInstance(this).getUser()
        return user != null && user.subscriptionType != SubscriptionType.FREE &&
            user.memberExpireTime?.isAfter(LocalDateTime.now()) == true
    }

    /** Members pass; others are shown the membership prompt. */
    fun checkMembership(): Boolean = isMember() || showMembershipPrompt("该功能仅限会员使用", "开通会员后即可使用此功能")

    suspend fun getQaPairCount(noteId: String): Int = QaCountTask(this, noteId).run()

    /** Tells a free user that the note's free question is used and offers membership; the question is not sent. */
    fun showInsufficientVipForNextAsk(): Boolean = showMembershipPrompt("提问次数不足", "免费用户每篇文档可免费提问1次，开通会员后可继续提问")

    private fun showMembershipPrompt(title: String, message: String): Boolean {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("开通会员") { _, _ -> startActivity(Intent(this, MembershipActivity::class.java)) }
            .setNegativeButton("取消", null)
            .show()
        return false
    }

    fun scrollQaHistoryToBottom() {
        binding.messagesList.post(ReportLayoutRunnable(this, 4))
    }

    /** Shows the stored Q&A history (oldest first), with a time header before each day. */
    fun refreshChatItems(items: List<Any?>, scrollToEnd: Boolean) {
        qaPageFull = items.size >= pageSize
        chatAdapter.replaceMessages(chatMessages(items))
        if (scrollToEnd) scrollQaHistoryToBottom()
    }

    private fun chatMessages(items: List<Any?>): List<QaMessageItem> {
        val messages = mutableListOf<QaMessageItem>()
        var lastDay: String? = null
        for (item in items.filterIsInstance<QaHistoryItemEntity>().sortedBy { it.createdAt }) {
            val day = formatDayKey(item.createdAt)
            if (day != lastDay) messages.add(QaMessageItem("time_header", formatTimeHeader(item.createdAt), item.createdAt))
            lastDay = day
            messages.add(QaMessageItem("user", item.question, item.createdAt))
            messages.add(QaMessageItem("assistant", item.answer, item.createdAt))
        }
        return messages
    }

    /**
     * Puts Q&A history page [page] of the note (QaHistoryPageLoader: [pageSize] items, counted from the newest) above
     * the items shown; where it ends on the day the shown ones begin, that day keeps one header, the older page's.
     */
    suspend fun loadQaHistory(noteId: String, page: Int) {
        val items = withContext(Dispatchers.IO) { QaHistoryPageLoader(this@DocumentAnalysisReportActivity, noteId, page).load() }
        withContext(Dispatchers.Main) {
            currentPage = page
            qaPageFull = items.size >= pageSize
            val older = chatMessages(items)
            @Suppress("UNCHECKED_CAST") val shown = chatAdapter.data as MutableList<QaMessageItem>
            val first = shown.firstOrNull()
            if (older.isNotEmpty() && first?.role == "time_header" && formatDayKey(first.timestamp) == formatDayKey(older.last().timestamp)) {
                shown.removeAt(0)
                chatAdapter.notifyItemRemoved(0)
            }
            shown.addAll(0, older)
            chatAdapter.notifyItemRangeInserted(0, older.size)
        }
    }

    // ---------------------------------------------------------------- export

    /** The download dialog's choice: the source document is fetched here, the generated files by handleDownload. */
    fun handleDownloadSelection(type: DownloadType, dialog: Dialog, share: Boolean, note: NoteEntity?) {
        lifecycleScope.launch {
            if (type == DownloadType.DOCUMENT) {
                dialog.dismiss()
                downloadSourceDocument(share)
            } else if (note != null) {
                handleDownload(type, share, dialog, note)
            } else {
                dialog.dismiss()
                showToast("笔记不存在")
            }
        }
    }

    private suspend fun downloadSourceDocument(share: Boolean) {
        val id = noteId ?: return
        val fileUrl = analysisResponse?.fileUrl
        val path = AppHelper.getDownloadPath(this, id, DownloadType.DOCUMENT)
        val ok = File(path).exists() || (fileUrl != null && withContext(Dispatchers.IO) {
            OssFileDownloader(fileUrl, File(path), get<ConfigManager>()).download()
        })
        if (!ok) {
            showToast("源文件下载失败")
            return
        }
        withContext(Dispatchers.IO) { LocalPathUpdateTask(this@DocumentAnalysisReportActivity, id, path).run() }
        deliverFile(File(path), share)
    }

    /** The summary: an exported file is delivered, a running export followed, otherwise a new one generated. */
    suspend fun downloadSummary(share: Boolean, dialog: Dialog) {
        val id = noteId ?: return
        val task = withContext(Dispatchers.IO) { GetDownloadTaskAction(this@DocumentAnalysisReportActivity, id, DownloadType.SUMMARY).execute() }
        val file = task?.filePath?.let { File(it) }
        when {
            task?.status == "COMPLETED" && file != null && file.exists() -> {
                dialog.dismiss()
                deliverFile(file, share)
            }
            task?.status == "COMPLETED" && task.fileUrl != null -> {
                dialog.dismiss()
                refreshDownloadStatus(share, DownloadType.SUMMARY)
            }
            (task?.status == "PENDING" || task?.status == "PROCESSING") && task.taskId != null &&
                System.currentTimeMillis() - task.createdAt <= 180000 -> launchSummary(task.taskId, share, dialog)
            else -> ProgressDialogUpdater(this, share).update(DownloadType.SUMMARY, dialog)
        }
    }

    /** Exports the report as a PDF: generated on the server, then followed like the summary. */
    suspend fun downloadReportAsPdf(share: Boolean, note: NoteEntity) {
        val progress = ProgressDialogHelper(this)
        progress.show()
        progress.progressText?.text = "正在生成PDF..."
        try {
            val response = apiService.generateDownloadFile(note.id, "pdf")
            val task = response.body()?.data
            if (!response.isSuccessful || response.body()?.isSuccess() != true || task == null) {
                progress.dismiss()
                showToast("生成失败，请稍后重试")
                return
            }
            withContext(Dispatchers.IO) {
                InsertDownloadTaskAction(this@DocumentAnalysisReportActivity, note.id, DownloadType.PDF, task.taskId, task.status, 0, null).execute()
            }
            ReportPollingLambda(this, task.taskId, progress, DownloadType.PDF, share).run()
        } catch (e: Exception) {
            progress.dismiss()
            showToast("生成失败: ${e.message}")
        }
    }

    suspend fun launchSummary(taskId: String, share: Boolean, dialog: Dialog) {
        ReportPollingLambda(this, taskId, dialog, DownloadType.SUMMARY, share).run()
    }

    /**
     * Asks the server again about this note's export of [type] (all of them when null) that is still running,
     * and stores what it answers.
     */
    suspend fun pollDownloadStatus(noteId: String?, type: DownloadType?) {
        val id = noteId ?: this.noteId ?: return
        for (t in type?.let { listOf(it) } ?: DownloadType.values().toList()) {
            val task = withContext(Dispatchers.IO) { GetDownloadTaskAction(this@DocumentAnalysisReportActivity, id, t).execute() }
            if (task?.taskId == null || (task.status != "PENDING" && task.status != "PROCESSING")) continue
            try {
                val status = apiService.getDownloadTaskStatus(task.taskId).body()?.data ?: continue
                withContext(Dispatchers.IO) {
                    if (status.status == "COMPLETED" && status.fileUrl != null) {
                        CompleteDownloadTaskAction(this@DocumentAnalysisReportActivity, id, t, null, status.fileUrl).execute()
                    } else {
                        InsertDownloadTaskAction(this@DocumentAnalysisReportActivity, id, t, task.taskId, status.status, status.progress, task.createdAt).execute()
                    }
                }
            } catch (e: Exception) {
                Log.e("DocumentAnalysisReport", "查询下载任务失败", e)
            }
        }
    }

    /** After an export finished: fetches its file (of type [only], else the newest of any type) into the downloads folder, then shares it or says where it is. */
    suspend fun refreshDownloadStatus(share: Boolean, only: DownloadType? = null) {
        val id = noteId ?: return
        val task = withContext(Dispatchers.IO) {
            (only?.let { listOf(it) } ?: DownloadType.values().toList()).mapNotNull { GetDownloadTaskAction(this@DocumentAnalysisReportActivity, id, it).execute() }.maxByOrNull { it.updatedAt }
        } ?: return
        val fileUrl = task.fileUrl
        if (task.status != "COMPLETED" || fileUrl == null) {
            showToast("文件仍在生成，请稍后查看")
            return
        }
        val type = DownloadType.valueOf(task.taskType.uppercase(Locale.ROOT))
        val path = AppHelper.getDownloadPath(this, id, type)
        try {
            if (!File(path).exists()) withContext(Dispatchers.IO) { FileDownloadAction(fileUrl, path).execute() }
        } catch (e: Exception) {
            showToast("下载失败: ${e.message}")
            return
        }
        withContext(Dispatchers.IO) { CompleteDownloadTaskAction(this@DocumentAnalysisReportActivity, id, type, path, fileUrl).execute() }
        deliverFile(File(path), share)
    }

    private fun deliverFile(file: File, share: Boolean) {
        if (!share) {
            showToast("已保存到：${file.absolutePath}")
            return
        }
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        val send = Intent(Intent.ACTION_SEND).setType("*/*").putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(send, "分享文件"))
    }

    companion object {
        private const val TAG = "DocumentAnalysisReport"

        fun showToast(activity: Activity, message: String) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        }

        /** A failed question: the waiting answer becomes the error line and the reason is shown. */
        fun handleSystemError(activity: DocumentAnalysisReportActivity, message: String) {
            Log.e(TAG, message)
            activity.loadJob?.cancel()
            activity.loadJob = null
            activity.chatAdapter.updateLastAssistantMessage("系统错误，请重试")
            showToast(activity, message)
        }

        /** A todo's due time as its card shows it. */
        fun highlightRules(time: Long?): String = GroupBaseViewHolder.formatTime(time)

        /** The reminder dialog of [todo]: the chosen time becomes its alarm (ReminderSaveTask). */
        fun showReminderDialog(activity: DocumentAnalysisReportActivity, todo: TodoEntity) {
            val current = todo.reminderTime ?: todo.dueDate
            UserMapper.showTodoAlarmDialog(activity, if (todo.alarmId != null) current else null, current, todo.alarmId != null) { time ->
                TodoEditCallback(activity, todo, 0)(time, true)
            }
        }

        /** A reminder asked for from the edit dialog ([todo] is todoEntity): the calendar permission first (ReportClickAction). */
        fun onTodoCreated(activity: DocumentAnalysisReportActivity, todo: TodoEntity) {
            AppHelper.requestCalendarPermission(activity, ReportClickAction(activity, 0), ReportClickAction(activity, 1))
        }

        fun formatDayKey(time: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(time))

        fun formatTimeHeader(time: Long): String = SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault()).format(Date(time))

        /** Starts the Q&A of the note: stored history first, then the server's session (examples, expiry). */
        suspend fun initQaSession(activity: DocumentAnalysisReportActivity) {
            val id = activity.noteId ?: return
            try {
                val hasHistory = withContext(Dispatchers.IO) { LoadNoteHistory(activity, id)() }
                val response = InitQaSessionAction(activity, id).run()
                val data = response.body()?.data
                if (response.isSuccessful && data != null) {
                    SessionInitUpdater(activity, data, hasHistory).run()
                } else {
                    ReportInitFailureTask(activity, false).run()
                }
            } catch (e: Exception) {
                Log.e(TAG, "问答初始化失败", e)
                ReportInitFailureTask(activity, false).run()
            }
        }

        /** Stores the session and shows its example questions. */
        fun updateSessionInfo(activity: DocumentAnalysisReportActivity, response: QaSessionInitResponse) {
            val id = activity.noteId ?: return
            activity.lifecycleScope.launch(Dispatchers.IO) { QaSessionSaver(activity, response, id).save() }
            val examples = response.questionExamples.orEmpty()
            activity.binding.questionExamples.removeAllViews()
            if (response.expired || examples.size < 3) {
                activity.binding.bottomNavigationContainer.visibility = View.GONE
                return
            }
            for (i in 0 until 3) {
                val chip = TextView(activity)
                chip.text = examples[i]
                chip.setPadding(activity.dpToPx(10f), activity.dpToPx(6f), activity.dpToPx(10f), activity.dpToPx(6f))
                chip.setTextColor(ContextCompat.getColor(activity, R.color.primary_blue))
                chip.setOnClickListener(QuestionExampleClickListener(activity, response, i))
                activity.binding.questionExamples.addView(chip)
            }
            activity.binding.bottomNavigationContainer.visibility = View.VISIBLE
        }

        /** The title was renamed: kept for the screen and reported to the caller. */
        fun notifyTitleChanged(activity: DocumentAnalysisReportActivity, newTitle: String) {
            activity.currentDocumentTitle = newTitle
            activity.setResult(Activity.RESULT_OK, Intent().putExtra("note_id", activity.noteId).putExtra("title", newTitle))
        }
    }
}
