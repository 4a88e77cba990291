/*
 * Shows a three-step progress screen for one document analysis and drives it from intent extras. A
 * local file URI or a download URL is handed to a start or upload task, while a note id alone
 * leads to a passed-in or fetched analysis detail. Each detail fetched here, from onCreate,
 * onResume, a refresh or the 3-second poll, goes through applyAnalysisResponse, which maps the
 * server status onto step views, dialogs, polling and navigation to the report page. One
 * main-thread handler runs both the poll runnable and the type-mismatch countdown, and onDestroy
 * removes both. The leaving and navigatedToReport flags decide whether finish() makes its exit
 * calls.
 */
package com.seltalix.app.ui.document

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.OpenableColumns
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.f_2
import com.google.android.material.button.MaterialButton
import com.seltalix.app.R
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.model.DocumentAnalysisResponse

import databinding.ActivityDocumentAnalysisProgressBinding
import progress.AnalysisStep
import app.quota.QuotaManager
import app.remoteconfig.ConfigManager
import app.viewmodel.AnalysisViewModel

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import app.document.async.ConfirmAnalysisTypeAction
import app.document.async.DocumentAnalysisStartTask
import app.document.async.DocumentUploadCoroutine
import app.document.async.retryAnalysis
import org.koin.java.KoinJavaComponent

/**
 * The activity state lives in plain fields rather than in the ViewModel, so a recreated instance
 * starts again from the intent extras.
 */
class DocumentAnalysisProgressActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before any view is touched; every UI method here assumes onCreate has
     * already run.
     */
    internal lateinit var binding: ActivityDocumentAnalysisProgressBinding
    private lateinit var viewModel: AnalysisViewModel
    internal lateinit var apiService: QuickNoteApiService
    internal lateinit var quotaManager: ConfigManager

    /**
     * When both fileUri and fileUrl are set, onCreate and restartAnalysis both prefer fileUri.
     * setCurrentStep only checks whether fileUrl is non-null when it picks the step-1 text.
     */
    private var fileUri: Uri? = null
    private var fileUrl: String? = null
    internal var analysisType: String? = null
    internal var noteId: String? = null
    /**
     * Only "CREATOR" or "READER" is ever stored; the value comes from the intent, then the initial
     * snapshot, then later responses.
     */
    internal var analysisRole: String = "READER"
    private var startTimeMillis: Long = 0

    /**
     * Bound to the main looper, so the poll and countdown runnables can change views directly.
     */
    internal val handler = Handler(Looper.getMainLooper())
    /**
     * A non-null value means a poll chain is scheduled; applyAnalysisResponse checks this to avoid
     * restarting an active chain.
     */
    private var pollTask: Runnable? = null
    /**
     * Holds the mismatch-dialog countdown runnable so the dismiss listener and onDestroy can
     * remove it from the handler.
     */
    internal var pendingAction: Runnable? = null
    /**
     * Read once in onCreate to decide whether the start dialog should be offered.
     */
    private var initialStatus: String? = null
    /**
     * Together with promptShown this is a one-shot: the start dialog appears at most once for each
     * activity instance.
     */
    private var shouldPromptStart: Boolean = false
    private var promptShown: Boolean = false
    /**
     * Starts true, so closing through the back arrow also counts as leaving. Only navigateToReport
     * and the COMPLETED branch set it to false.
     */
    private var leaving: Boolean = true
    private var navigatedToReport: Boolean = false
    internal var shouldShowTypeMismatch: Boolean = false
    /**
     * Set when the mismatch dialog opens and never reset in this class, so a later TYPE_MISMATCH
     * response shows no second dialog.
     */
    internal var mismatchDialogShown: Boolean = false
    private var currentStep: AnalysisStep = AnalysisStep.UPLOADING
    /**
     * Consumed by onCreate and cleared there, so the snapshot is applied only once.
     */
    private var initialDetail: DocumentAnalysisResponse? = null

    // ========== 核心函数 ==========

    internal fun navigateToReport(detail: DocumentAnalysisResponse? = null) {
        // Stops the poll chain before leaving so no further ticks are posted. pollTask itself is
        // left as it is.
        pollTask?.let { handler.removeCallbacks(it) }
        val intent = Intent(this, DocumentAnalysisReportActivity::class.java).apply {
            // A missing noteId is sent as an empty string. extra_skip_fetch is always false here.
            putExtra("note_id", noteId ?: "")
            putExtra("analysis_type", analysisType)
            // The status response is passed along as a parcelable so the report page can start
            // from it.
            detail?.let { putExtra("extra_initial_detail", it) }
            putExtra("extra_skip_fetch", false)
        }
        // Clearing leaving and setting navigatedToReport before finish() keeps the overridden
        // finish() from making its exit calls.
        navigatedToReport = true
        leaving = false
        startActivity(intent)
        finish()
    }

    /**
     * 通过noteId获取文档分析详情数据
     */
    internal suspend fun fetchAnalysisDetail(noteId: String): DocumentAnalysisResponse? {
        // Any non-success response or exception other than cancellation gives null. The start
        // caller then shows the error state, resume leaves it unchanged, and refreshAnalysisState
        // restarts instead.
        return try {
            val response = apiService.getDocumentAnalysisDetail(noteId)
            // Both the HTTP status and the body's isSuccess flag must hold. Even then the returned
            // data may be null, and callers treat that like a failure.
            if (response.isSuccessful && response.body()?.isSuccess == true) {
                response.body()!!.data
            } else {
                // The log uses the body's message when there is one and falls back to the HTTP
                // status message.
                Log.e("DocumentAnalysisProgress", "[进度页面] 获取分析详情失败: ${response.body()?.message ?: response.message()}")
                null
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so that when lifecycleScope is cancelled the coroutine
            // stops, instead of the cancellation being logged and returned as a failed fetch.
            if (e is CancellationException) throw e
            Log.e("DocumentAnalysisProgress", "[进度页面] 获取分析详情异常", e)
            null
        }
    }

    /**
     * Copies the content behind uri into cacheDir under its display name and returns the File, or
     * null when the name is rejected or copying throws. A file with the same name is overwritten.
     */
    internal fun copyUriToCache(uri: Uri): File? {
        return try {
            // Taking .name keeps only the last path segment, so a display name "a/b/report.pdf"
            // becomes "report.pdf".
            val fileName = File(getFileName(uri)).name
            val file = File(cacheDir, fileName)
            // The canonical check rejects names that resolve outside cacheDir. For example, ".."
            // resolves to cacheDir's own parent, whose parent is not cacheDir, so null is
            // returned.
            if (file.canonicalFile.parentFile != cacheDir.canonicalFile) {
                Log.e("DocumentAnalysisProgress", "[进度页面] 文件名无效: $fileName")
                return null
            }
            val inputStream = contentResolver.openInputStream(uri)

            inputStream?.use { input ->
                FileOutputStream(file).use { output ->
                    input.copyTo(output)
                }
            }
            file
        } catch (e: Exception) {
            Log.e("DocumentAnalysisProgress", "[进度页面] 获取文件失败", e)
            null
        }
    }

    /**
     * 重新开始分析：有文件URI时重新加载文件，有下载URL时重新下载文件，否则显示错误
     */
    internal fun restartAnalysis() {
        // The cases are checked in order: a file URI, then a download URL, then an error. This
        // matches the start order in onCreate.
        when {
            fileUri != null -> {
                // 情况1：有文件URI时，重新加载文件
                val uri = fileUri!!
                // The step is set before launching, so the loading text shows at once while the
                // task runs in the background.
                setCurrentStep(AnalysisStep.UPLOADING, "正在加载文件")
                this.lifecycleScope.launch {
                    // Launched in lifecycleScope, so the task is cancelled if the activity is
                    // destroyed.
                    DocumentAnalysisStartTask(this@DocumentAnalysisProgressActivity, uri).start()
                }
            }
            fileUrl != null -> {
                // 情况2：已有下载URL时，重新下载
                setCurrentStep(AnalysisStep.UPLOADING, "正在下载文件")
                val url = fileUrl!!
                this.lifecycleScope.launch {
                    DocumentUploadCoroutine(this@DocumentAnalysisProgressActivity, url).upload()
                }
            }
            else -> {
                // 情况3：无文件无URL，无法重新开始分析
                showError("无法重新开始分析：缺少文件信息")
            }
        }
    }

    /**
     * 将指定步骤及之前的步骤标记为完成
     *
     * @param startStep 已完成到的步骤
     */
    internal fun resetSteps(startStep: AnalysisStep) {
        // The steps are cumulative. UPLOADING marks step 1, ANALYZING marks steps 1–2, and
        // GENERATING marks steps 1–3 with checks. Each case also hides the description texts that
        // no longer apply.
        when (startStep) {
            AnalysisStep.UPLOADING -> {
                updateStepView(1, true, false)
                binding.tvStep1Description.visibility = View.GONE
            }
            AnalysisStep.ANALYZING -> {
                updateStepView(1, true, false)
                updateStepView(2, true, false)
                binding.tvAnalysisHint.visibility = View.GONE
                binding.tvStep2Description.visibility = View.GONE
            }
            AnalysisStep.GENERATING -> {
                updateStepView(1, true, false)
                updateStepView(2, true, false)
                updateStepView(3, true, false)
                binding.tvAnalysisHint.visibility = View.GONE
            }
        }
    }

    /**
     * 启动分析
     *
     * @param noteId 笔记ID
     * @param analysisType 分析类型
     */
    internal fun startAnalysisFor(noteId: String, analysisType: String) {
        // This runs as a coroutine, so the method returns before the confirmation finishes.
        this.lifecycleScope.launch {
            // The chosen type is recorded locally, then confirmed to the server (confirm-scenario),
            // and polling resumes.
            this@DocumentAnalysisProgressActivity.analysisType = analysisType
            ConfirmAnalysisTypeAction(this@DocumentAnalysisProgressActivity, noteId, analysisType).confirm()
        }
    }

    /**
     * Returns the DISPLAY_NAME of the first cursor row. It returns an empty string when the column
     * is missing, the value is null, the query returns no cursor, or the query throws.
     */
    internal fun getFileName(uri: Uri): String {
        var result = ""
        try {
            contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (index >= 0) {
                    cursor.moveToFirst()
                    result = cursor.getString(index) ?: ""
                }
            }
        } catch (_: Exception) {}
        return result
    }

    /**
     * Maps one server detail onto the UI. Within this class updateUi is true only from
     * refreshAnalysisState; onCreate, the poll and onResume pass false. A true value forces a new
     * poll chain, turns FAILED and CANCELLED into a toast plus restartAnalysis, and prevents the
     * start dialog.
     */
    internal fun applyAnalysisResponse(data: DocumentAnalysisResponse, updateUi: Boolean) {
        data.analysisRole?.uppercase(Locale.ROOT)?.let { role ->
            val normalized = when (role) {
                "CREATOR", "READER" -> role
                else -> null
            }
            // Unrecognised roles are ignored. For example, "creator" becomes "CREATOR", while
            // "ADMIN" leaves the current role unchanged.
            if (normalized != null && analysisRole != normalized) {
                analysisRole = normalized
            }
        }
        // A missing status counts as PENDING, and upper-casing lets "analyzing" match "ANALYZING".
        val status = data.analysisStatus?.uppercase(Locale.ROOT) ?: "PENDING"
        when (status) {
            "TYPE_CHECKING" -> {
                // 【类型检测】正在检测文档类型，显示加载动画
                resetSteps(AnalysisStep.UPLOADING)
                setCurrentStep(AnalysisStep.ANALYZING, "正在检测文档类型...")
                binding.tvProgressMessage.text = "正在检测文档类型，请稍候..."
                binding.tvProgressMessage.setTextColor(resources.getColor(R.color.text_secondary, theme))
                binding.progressSpinner.visibility = View.VISIBLE

                // 类型检测期间持续轮询
                if (updateUi || pollTask == null) {
                    schedulePoll()
                }
                return
            }
            "TYPE_MISMATCH" -> {
                // 类型不匹配：AI检测到的文档类型与用户选择的分析类型不一致
                cancelPoll()
                resetSteps(AnalysisStep.UPLOADING)
                setCurrentStep(AnalysisStep.ANALYZING, "检测到类型不匹配")
                binding.tvProgressMessage.text = "检测到文档类型与选择不匹配，请确认"
                binding.tvProgressMessage.setTextColor(resources.getColor(R.color.text_secondary, theme))
                binding.progressSpinner.visibility = View.GONE
                if (!mismatchDialogShown) {
                    // selectedType falls back from the server scenario to the local analysisType,
                    // then to "未知". If the response has no noteId, the dialog buttons only
                    // dismiss.
                    showTypeMismatchDialog(
                        selectedType = data.scenario ?: analysisType ?: "未知",
                        detectedType = data.detectedScenario ?: "未知",
                        noteId = data.noteId
                    )
                }
                return
            }
            "PENDING" -> {
                // The prompt appears only on the first qualifying PENDING that does not come from
                // a refresh. Later PENDING responses fall through to the normal waiting display.
                if (shouldPromptStart && !promptShown && !updateUi) {
                    binding.tvProgressMessage.text = "文档尚未开始分析"
                    binding.tvProgressMessage.setTextColor(resources.getColor(R.color.text_secondary, theme))
                    cancelPoll()
                    promptShown = true
                    shouldPromptStart = false
                    showStartDialog(status)
                    return
                }
                // For PENDING, step 1 is shown as done and steps 2 and 3 as plain pending, without
                // the current highlight.
                resetSteps(AnalysisStep.UPLOADING)
                updateStepView(2, false, false)
                updateStepView(3, false, false)
                binding.tvAnalysisHint.visibility = View.GONE
                binding.tvStep2Description.visibility = View.GONE
                binding.tvProgressMessage.text = "AI分析即将开始，请稍候..."
                binding.tvProgressMessage.setTextColor(resources.getColor(R.color.text_secondary, theme))
                binding.progressSpinner.visibility = View.VISIBLE
                if (updateUi || pollTask == null) {
                    schedulePoll()
                }
            }
            "ANALYZING" -> {
                resetSteps(AnalysisStep.UPLOADING)
                setCurrentStep(AnalysisStep.ANALYZING, "AI正在分析内容")
                if (updateUi || pollTask == null) {
                    schedulePoll()
                }
            }
            "COMPLETED" -> {
                // The order matters. setCurrentStep(GENERATING) highlights step 3, and the
                // following resetSteps(GENERATING) turns that highlight into a check, so all three
                // steps end checked before navigating.
                resetSteps(AnalysisStep.UPLOADING)
                resetSteps(AnalysisStep.ANALYZING)
                setCurrentStep(AnalysisStep.GENERATING, "正在生成结果")
                resetSteps(AnalysisStep.GENERATING)
                cancelPoll()
                val prefs = f_2.g0(this)
                prefs.edit().putBoolean("needs_refresh", true).apply()
                f_2.s0(this)
                f_2.t0(this)
                // These flags are set again inside navigateToReport; either way finish() sees
                // navigatedToReport true and skips its exit calls.
                navigatedToReport = true
                leaving = false
                // 携带状态接口返回的详情跳转到报告页面
                navigateToReport(data)
            }
            "FAILED" -> {
                Log.e("DocumentAnalysisProgress", "[进度页面] 分析失败，错误=${data.analysisError}")
                cancelPoll()
                val error = data.analysisError ?: "分析失败"
                // On a refresh, a failure restarts from the file or URL, and ends in showError
                // when neither exists. Otherwise the red error state with its retry button is
                // shown.
                if (updateUi) {
                    // 使用Toast显示错误信息
                    Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
                    // 分析失败后重新触发
                    restartAnalysis()
                } else {
                    showErrorState(error)
                }
            }
            "CANCELLED" -> {
                // 需要提示时弹出“启动AI分析”弹窗
                if (shouldPromptStart && !promptShown && !updateUi) {
                    binding.tvProgressMessage.text = "文档分析已取消"
                    binding.tvProgressMessage.setTextColor(resources.getColor(R.color.text_secondary, theme))
                    cancelPoll()
                    promptShown = true
                    shouldPromptStart = false
                    showStartDialog(status)
                    return
                }
                cancelPoll()
                val error = data.analysisError ?: "分析已取消"
                if (updateUi) {
                    // 使用Toast显示错误信息
                    Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
                    // 分析取消后重新触发
                    restartAnalysis()
                } else {
                    showErrorState(error)
                }
                return
            }
            else -> showError("未知的分析状态")
        }
    }

    /**
     * 重新触发当前笔记的分析，缺少noteId时显示错误状态
     */
    internal fun retryNoteAnalysis() {
        // Without a noteId there is nothing to retry, so the failure is shown in the step view
        // rather than through showError.
        val id = noteId
        if (id == null) {
            Log.e("DocumentAnalysisProgress", "[进度页面] 重试分析失败：缺少noteId")
            showErrorState("重试失败：缺少笔记信息")
            return
        }
        this.lifecycleScope.launch {
            retryAnalysis(id)
        }
    }

    // 重新拉取分析状态，缺少noteId时重新开始分析
    internal fun refreshAnalysisState() {
        // The error-state controls are reset before the request, so the spinner shows while the
        // fetch is running.
        binding.btnRetryProgress.visibility = View.GONE
        binding.progressSpinner.visibility = View.VISIBLE
        binding.tvProgressMessage.setTextColor(resources.getColor(R.color.text_secondary, theme))
        binding.tvEstimatedTime.visibility = View.VISIBLE
        val id = noteId
        if (id == null) {
            restartAnalysis()
        } else {
            this.lifecycleScope.launch {
                // A null detail means the fetch failed. In that case the flow falls back to
                // restartAnalysis, which ends in showError when there is no file URI or URL.
                val detail = fetchAnalysisDetail(id)
                if (detail != null) {
                    applyAnalysisResponse(detail, true)
                } else {
                    restartAnalysis()
                }
            }
        }
    }

    /**
     * Stops polling and draws a fixed failure layout: step 1 checked, step 2 failed, step 3
     * pending, whatever step was active before.
     */
    internal fun showErrorState(message: String) {
        cancelPoll()

        binding.tvAnalysisHint.visibility = View.GONE

        // 只标记第一步为成功，错误始终标记在第二步
        updateStepView(1, true, false, false) // 步骤1成功（文件加载）
        updateStepView(2, false, false, true) // 步骤2失败（内容分析）
        updateStepView(3, false, false, false) // 步骤3未完成

        // 美化错误消息显示
        var formattedMessage = message
        // The first matching rule wins. "请求超时" maps to the timeout text, a message containing
        // "分析已终止" maps to the sensitive-content text, an empty message becomes "分析失败", and
        // anything else is shown unchanged.
        when {
            message.contains("可能存在敏感内容") || message.contains("分析已终止") -> {
                formattedMessage = "可能存在敏感内容，分析已终止"
            }
            message.contains("超时") -> {
                formattedMessage = "AI分析超时，请稍后从首页查看状态"
            }
            message.contains("AI分析服务不可用") -> {
                formattedMessage = "AI分析服务暂时不可用"
            }
            message.isEmpty() -> {
                formattedMessage = "分析失败"
            }
        }

        // 更新进度消息
        binding.tvProgressMessage.text = formattedMessage
        binding.tvProgressMessage.setTextColor(resources.getColor(R.color.error_red, theme)) // 错误状态使用红色
        binding.progressSpinner.visibility = View.GONE

        // 显示重试按钮
        binding.btnRetryProgress.visibility = View.VISIBLE
        binding.btnRetryProgress.text = "重试分析"
        // This replaces the listener set in onCreate, so after an error the button re-fetches the
        // state instead of calling retryNoteAnalysis directly.
        binding.btnRetryProgress.setOnClickListener {
            refreshAnalysisState()
        }
        binding.analysisSteps.visibility = View.VISIBLE
    }

    /**
     * Wrapped in runOnUiThread so it can be called from any thread. It uses btnRetry, which
     * restarts the file flow, and leaves the step views unchanged.
     */
    internal fun showError(message: String) {
        Log.e("DocumentAnalysisProgress", "[进度页面] 显示错误: $message")
        runOnUiThread {
            binding.tvProgressMessage.text = message
            binding.progressSpinner.visibility = View.GONE
            binding.progressBar.visibility = View.GONE
            binding.btnRetry.visibility = View.VISIBLE
        }
    }

    /**
     * Offers a switch between the user's type and the detected type, with a 10-second countdown
     * that picks the detected type automatically. The dialog cannot be cancelled, so it closes
     * only through a button, the timeout or dismissal.
     */
    internal fun showTypeMismatchDialog(selectedType: String, detectedType: String, noteId: String?) {
        if (mismatchDialogShown) return
        mismatchDialogShown = true
        val v = LayoutInflater.from(this).inflate(R.layout.dialog_delete_note, null)
        val dm = resources.displayMetrics
        // The dialog width is 85% of the screen, for example 918 px on a 1080 px-wide display.
        val width = (dm.widthPixels * 0.85f).toInt()
        v.minimumWidth = width
        v.layoutParams = (v.layoutParams ?: ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)).apply { this.width = width }

        val dialog = AlertDialog.Builder(this).apply {
            setView(v)
            setCancelable(false)
        }.create()

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val icon = v.findViewById<ImageView>(R.id.iv_icon)
        icon?.setImageResource(R.drawable.ic_document)
        icon?.setColorFilter(icon.resources.getColor(R.color.primary_blue, theme))

        val titleView = v.findViewById<TextView>(R.id.tv_title)
        val messageTextView = v.findViewById<TextView>(R.id.tv_content)
        titleView?.text = "文档类型建议调整"

        // 将检测到的类型内容加上特殊颜色
        val t1 = "检测到文档类型为「$detectedType」，但您选择的是「$selectedType」。\n\n强烈建议你切换分析类型"
        val spannable = SpannableString(t1)
        val detectedTypeColor = resources.getColor(R.color.tag_todo_text, theme)
        // 为检测到的类型设置特殊颜色
        val detectedStart = t1.indexOf("「$detectedType」", 0)
        if (detectedStart >= 0) {
            spannable.setSpan(
                ForegroundColorSpan(detectedTypeColor),
                detectedStart + 1, // 跳过「符号
                detectedStart + 1 + detectedType.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // 为用户选择的类型设置特殊颜色
        val selectedStart = t1.indexOf("「$selectedType」", 0)
        if (selectedStart >= 0) {
            spannable.setSpan(
                ForegroundColorSpan(detectedTypeColor),
                selectedStart + 1, // 跳过「符号
                selectedStart + 1 + selectedType.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        messageTextView?.text = spannable

        // remaining counts the seconds left. useOriginal stays true only while the countdown is
        // live; each button, the timeout and the dismiss listener set it false, and the countdown
        // runnable returns early once it is false.
        var remaining = 10
        var useOriginal = true

        val btnCancel = v.findViewById<MaterialButton>(R.id.btn_cancel)
        val normalHeightDp = 100
        btnCancel?.apply {
            text = "继续使用原类型"
            setBackgroundColor(resources.getColor(R.color.gray_medium, theme))
            setTextColor(resources.getColor(R.color.text_secondary, theme))
            maxLines = 2
            isAllCaps = false
            textSize = 12f
            // The padding is 10 dp horizontally and 18 dp vertically, converted by density; at
            // density 3.0 that is 30 px and 54 px.
            setPadding((10 * resources.displayMetrics.density).toInt(), (18 * resources.displayMetrics.density).toInt(), (10 * resources.displayMetrics.density).toInt(), (18 * resources.displayMetrics.density).toInt())
            isSingleLine = false
            gravity = Gravity.CENTER
            // 设置按钮的固定高度为normalHeightDp
            layoutParams?.let {
                // The fixed height is 100 dp, for example 275 px at density 2.75.
                it.height = (normalHeightDp * resources.displayMetrics.density).toInt()
                layoutParams = it
            }
            minimumHeight = (normalHeightDp * resources.displayMetrics.density).toInt()
            setOnClickListener {
                // 继续使用原类型：停止倒计时，按原类型分析
                useOriginal = false
                dialog.dismiss()
                // Confirms the type the user originally selected.
                noteId?.let { startAnalysisFor(it, selectedType) }
            }
        }

        val btnConfirm = v.findViewById<MaterialButton>(R.id.btn_confirm)
        btnConfirm?.apply {
            setBackgroundColor(resources.getColor(R.color.primary_blue, theme))
            setTextColor(resources.getColor(R.color.white, theme))
            maxLines = 2
            isAllCaps = false
            textSize = 12f
            setPadding((10 * resources.displayMetrics.density).toInt(), (18 * resources.displayMetrics.density).toInt(), (10 * resources.displayMetrics.density).toInt(), (18 * resources.displayMetrics.density).toInt())
            isSingleLine = false
            gravity = Gravity.CENTER
            // 设置按钮的固定高度为normalHeightDp
            layoutParams?.let {
                it.height = (normalHeightDp * resources.displayMetrics.density).toInt()
                layoutParams = it
            }
            minimumHeight = (normalHeightDp * resources.displayMetrics.density).toInt()
            // 设置父容器的高度
            val parentLayout = parent as? FrameLayout
            if (parentLayout != null) {
                // When the confirm button sits in a FrameLayout, that parent is given the same 100
                // dp height.
                parentLayout.layoutParams?.let {
                    it.height = (normalHeightDp * resources.displayMetrics.density).toInt()
                    parentLayout.layoutParams = it
                }
            }
            text = "使用检测到的类型(${remaining}秒)"
            val confirmButton = this
            // 倒计时结束后自动使用检测到的类型
            pendingAction = object : Runnable {
                // Each tick runs 1 second after the last. The label starts at 10; the first tick
                // shows 9, and the tick that brings remaining to 0, about 10 seconds in, dismisses
                // the dialog and confirms detectedType.
                override fun run() {
                    if (!useOriginal) return
                    remaining--
                    if (remaining > 0) {
                        confirmButton.text = "使用检测到的类型(${remaining}秒)"
                        this@DocumentAnalysisProgressActivity.handler.postDelayed(this, 1000)
                    } else {
                        useOriginal = false
                        dialog.dismiss()
                        noteId?.let { startAnalysisFor(it, detectedType) }
                    }
                }
            }
            runOnUiThread {
                // The first tick is posted here. Later ticks are reposted by the runnable itself.
                pendingAction?.let { this@DocumentAnalysisProgressActivity.handler.postDelayed(it, 1000) }
            }
            // 点击时：用户选择换成检测到的类型
            setOnClickListener {
                useOriginal = false
                dialog.dismiss()
                noteId?.let { startAnalysisFor(it, detectedType) }
            }
        }

        // 弹窗关闭时清理倒计时
        dialog.setOnDismissListener {
            // Every dismissal path passes through this listener, so no countdown tick can fire
            // after the dialog closes, even one already queued.
            useOriginal = false
            pendingAction?.let { handler.removeCallbacks(it) }
        }

        dialog.show()
    }

    /**
     * Asks whether to start or restart the analysis. Confirming calls retryNoteAnalysis;
     * cancelling only dismisses, and because polling was already stopped the screen keeps its
     * message.
     */
    private fun showStartDialog(status: String) {
        val v = LayoutInflater.from(this).inflate(R.layout.dialog_delete_note, null)
        val dm = resources.displayMetrics
        val width = (dm.widthPixels * 0.85f).toInt()
        v.minimumWidth = width
        v.layoutParams = (v.layoutParams ?: ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)).apply { this.width = width }

        val dialog = AlertDialog.Builder(this).apply {
            setView(v)
            setCancelable(true)
        }.create()

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val icon = v.findViewById<ImageView>(R.id.iv_icon)
        icon?.setImageResource(R.drawable.ic_document)
        icon?.setColorFilter(icon.resources.getColor(R.color.primary_blue, theme))

        val title = v.findViewById<TextView>(R.id.tv_title)
        val content = v.findViewById<TextView>(R.id.tv_content)
        // The status passed in is either PENDING or CANCELLED; a CANCELLED status selects the
        // restart wording.
        if (status.contains("CANCELLED")) {
            title?.text = "重新发起AI分析？"
            content?.text = "该文档的上一次分析已取消，是否重新发起分析？"
        } else {
            title?.text = "立即启动AI分析？"
            content?.text = "该文档尚未开始分析，是否现在启动AI分析？"
        }

        val btnCancel = v.findViewById<MaterialButton>(R.id.btn_cancel)
        btnCancel?.text = "取消"
        btnCancel?.setOnClickListener {
            // 用户点击取消，直接关闭弹窗
            dialog.dismiss()
        }

        val btnConfirm = v.findViewById<MaterialButton>(R.id.btn_confirm)
        btnConfirm?.text = "确认"
        btnConfirm?.setBackgroundColor(btnConfirm.resources.getColor(R.color.primary_blue, theme))
        btnConfirm?.setTextColor(btnConfirm.resources.getColor(R.color.white, theme))
        btnConfirm?.setOnClickListener {
            // 用户点击确认，调用重试逻辑
            dialog.dismiss()
            retryNoteAnalysis()
        }

        dialog.show()
    }

    /**
     * Keeps a single poll chain. Any old chain is cancelled, the first fetch is posted at once,
     * and later fetches follow every 3 seconds.
     */
    internal fun schedulePoll() {
        cancelPoll()
        startTimeMillis = System.currentTimeMillis()
        pollTask = object : Runnable {
            override fun run() {
                // With no noteId the runnable returns without reposting, so the chain ends.
                val id = noteId ?: return
                this@DocumentAnalysisProgressActivity.lifecycleScope.launch {
                    fetchAnalysisDetail(id)?.let { applyAnalysisResponse(it, false) }
                }
                // The next tick is posted without waiting for the launched fetch to finish.
                handler.postDelayed(this, 3000L)
            }
        }
        handler.post(pollTask!!)
    }

    /**
     * pollTask is set back to null, so a later PENDING, ANALYZING or TYPE_CHECKING response starts
     * a new chain.
     */
    private fun cancelPoll() {
        pollTask?.let {
            handler.removeCallbacks(it)
            pollTask = null
        }
    }

    /**
     * Draws one step container. The priority is completed, then failed, then current, then
     * pending, so a completed step is never drawn as failed. Numbers other than 1–3 do nothing.
     */
    private fun updateStepView(stepNumber: Int, isCompleted: Boolean, highlightCurrent: Boolean = false, isFailed: Boolean = false) {
        val container = when (stepNumber) {
            1 -> binding.root.findViewById<LinearLayout>(R.id.step_1_container)
            2 -> binding.root.findViewById<LinearLayout>(R.id.step_2_container)
            3 -> binding.root.findViewById<LinearLayout>(R.id.step_3_container)
            else -> null
        }

        container?.let {
            // 设置背景颜色：成功、失败、当前、未完成
            val backgroundColorRes = when {
                isCompleted -> R.color.step_completed
                isFailed -> R.color.step_failed
                highlightCurrent -> R.color.step_current
                else -> R.color.step_pending
            }

            // mutate() gives this container its own drawable state, so tinting one step does not
            // recolour the others that share the resource.
            val drawable = resources.getDrawable(R.drawable.step_background, theme).mutate()
            drawable.setTint(resources.getColor(backgroundColorRes, theme))

            it.background = drawable

            // 更新图标
            val iconView = when (stepNumber) {
                1 -> binding.root.findViewById<ImageView>(R.id.iv_step_1_icon)
                2 -> binding.root.findViewById<ImageView>(R.id.iv_step_2_icon)
                3 -> binding.root.findViewById<ImageView>(R.id.iv_step_3_icon)
                else -> null
            }
            when {
                isCompleted -> {
                    // 成功 - 勾
                    iconView?.setImageResource(R.drawable.ic_check)
                    iconView?.setColorFilter(resources.getColor(R.color.success_green, theme))
                    iconView?.visibility = View.VISIBLE
                }
                isFailed -> {
                    // 失败 - 叉
                    iconView?.setImageResource(R.drawable.ic_close)
                    iconView?.setColorFilter(resources.getColor(R.color.error_red, theme))
                    iconView?.visibility = View.VISIBLE
                }
                else -> {
                    // 未完成或进行中 - 隐藏图标
                    iconView?.visibility = View.GONE
                }
            }

            // 更新标题文字和颜色
            val stepTextContainer = (it.getChildAt(1) as? LinearLayout)
            // The title is found by position: the first child of the container's second child.
            // This depends on the step layout keeping that structure.
            val tvStepTitle = stepTextContainer?.getChildAt(0) as? TextView
            val descTextView = when (stepNumber) {
                1 -> binding.tvStep1Description
                2 -> binding.tvStep2Description
                else -> null
            }

            // 根据步骤编号设置基本标题
            val baseTitle = when (stepNumber) {
                1 -> "文档分析"
                2 -> "内容分析"
                3 -> "生成报告"
                else -> ""
            }

            // 如果是失败状态，更新标题
            tvStepTitle?.text = if (isFailed) {
                "$baseTitle(失败)"
            } else {
                baseTitle
            }

            tvStepTitle?.setTextColor(resources.getColor(R.color.text_primary, theme))

            // 失败时隐藏步骤描述
            if (isFailed) {
                descTextView?.visibility = View.GONE
            }

        }
    }

    /**
     * Records the step and sets the main message, then updates only the steps at or before it. For
     * example, UPLOADING touches step 1 alone, and later steps keep whatever they showed.
     */
    internal fun setCurrentStep(step: AnalysisStep, message: String) {
        currentStep = step

        // 显示当前步骤的详细描述
        when (step) {
            AnalysisStep.UPLOADING -> {
                // 步骤1：文档分析（上传/下载）
                binding.tvStep1Description.visibility = View.VISIBLE
                // The download wording is used whenever fileUrl is set, even if the file URI
                // branch is the one running.
                binding.tvStep1Description.text = if (fileUrl != null) "正在下载文件..." else "文件正在加载同步..."
            }
            AnalysisStep.ANALYZING -> {
                // 步骤2：内容分析
                binding.tvAnalysisHint.visibility = View.VISIBLE
                binding.tvStep2Description.visibility = View.VISIBLE
                binding.tvStep2Description.text = "AI正在分析文档..."
            }
            AnalysisStep.GENERATING -> {
                // 步骤3：生成报告，不需要单独的描述
            }
        }

        // 更新主进度消息
        binding.tvProgressMessage.text = message

        // 更新步骤图标显示
        when (step) {
            AnalysisStep.UPLOADING -> {
                // 步骤1处于进行中状态
                updateStepView(1, false, true)
            }
            AnalysisStep.ANALYZING -> {
                // 步骤1完成，步骤2进行中
                updateStepView(1, true, false)
                updateStepView(2, false, true)
            }
            AnalysisStep.GENERATING -> {
                // 步骤1、2完成，步骤3进行中
                updateStepView(1, true, false)
                updateStepView(2, true, false)
                updateStepView(3, false, true)
                binding.tvAnalysisHint.visibility = View.GONE
            }
        }
    }

    /**
     * The exit calls run only when the screen is left without reaching the report page; leaving
     * starts true, so the back arrow also triggers them.
     */
    override fun finish() {
        // 未跳转到报告页时退出，刷新配额
        if (leaving && !navigatedToReport) {
            f_2.s0(this)
            f_2.t0(this)
        }
        super.finish()
    }

    override fun onBackPressed() {
        // Setting leaving before super lets the finish() that the default back handling triggers
        // make its exit calls.
        leaving = true
        super.onBackPressed()
    }

    /**
     * Setup runs in this order: extras, role, snapshot, dependencies, static UI, listeners, prompt
     * decision, then a single start path.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 初始化ViewBinding
        binding = ActivityDocumentAnalysisProgressBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 获取参数
        intent.getStringExtra("file_uri")?.let {
            fileUri = Uri.parse(it)
        }
        intent.getStringExtra("file_url")?.let {
            fileUrl = it
        }
        analysisType = intent.getStringExtra("analysis_type")
        noteId = intent.getStringExtra("note_id")
        initialStatus = intent.getStringExtra("initial_status")?.uppercase(Locale.ROOT)
        shouldPromptStart = intent.getBooleanExtra("should_prompt_start", false)
        shouldShowTypeMismatch = intent.getBooleanExtra("should_show_type_mismatch_dialog", false)
        // A missing or unrecognised role becomes READER.
        analysisRole = intent.getStringExtra("analysis_role")?.uppercase(Locale.ROOT)
            ?.let { if (it == "CREATOR" || it == "READER") it else "READER" } ?: "READER"

        // 读取初始详情快照（若有）
        initialDetail = intent.getParcelableExtra("initial_detail")
        // The snapshot's status is used only when the intent gave none or an empty one.
        if (initialDetail != null) {
            val st = initialDetail!!.analysisStatus?.uppercase(Locale.ROOT)
            if (st != null && initialStatus.isNullOrEmpty()) initialStatus = st
        }
        // A valid snapshot role overrides the role from the intent.
        initialDetail?.analysisRole?.uppercase(Locale.ROOT)?.let { role ->
            if (role == "CREATOR" || role == "READER") {
                analysisRole = role
            }
        }

        // 初始化ViewModel和API服务
        viewModel = ViewModelProvider(this).get(AnalysisViewModel::class.java)
        apiService = KoinJavaComponent.get(QuickNoteApiService::class.java, null, null)

        // 初始化其他依赖
        QuotaManager(this)
        quotaManager = KoinJavaComponent.get(ConfigManager::class.java, null, null)

        // 更新UI
        binding.tvAnalysisType.text = analysisType ?: "通用分析"

        // 设置文档图标，根据文件扩展名
        fileUri?.let { uri ->
            val fileName = getFileName(uri)
            // For example, "Report.PDF" gives "pdf". A name with no dot yields the whole name,
            // which falls to the else branch.
            val extension = fileName.substringAfterLast('.').lowercase(Locale.ROOT)
            binding.ivDocumentIcon.setImageResource(
                when (extension) {
                    "doc", "docx" -> R.drawable.ic_document
                    "pdf" -> R.drawable.ic_document
                    "txt" -> R.drawable.ic_document
                    else -> R.drawable.ic_document
                }
            )
        } ?: fileUrl?.let { url ->
            val extension = url.substringAfterLast('.').lowercase(Locale.ROOT)
            binding.ivDocumentIcon.setImageResource(
                when (extension) {
                    "doc", "docx" -> R.drawable.ic_document
                    "pdf" -> R.drawable.ic_document
                    "txt" -> R.drawable.ic_document
                    else -> R.drawable.ic_document
                }
            )
        }

        // 初始化时隐藏步骤描述、进度条和提示
        binding.tvStep1Description.visibility = View.GONE
        binding.tvStep2Description.visibility = View.GONE
        binding.progressBar.visibility = View.GONE
        binding.tvProgressPercentage.visibility = View.GONE
        binding.progressSpinner.visibility = View.VISIBLE
        binding.tvAnalysisHint.visibility = View.GONE

        // 设置点击事件 - 点击返回按钮
        binding.ivBack.setOnClickListener {
            finish()
        }

        binding.btnRetry.setOnClickListener {
            restartAnalysis()
        }

        binding.btnRetryProgress.setOnClickListener {
            // showErrorState later replaces this listener with a state refresh.
            retryNoteAnalysis()
        }

        // 观察ViewModel数据
        viewModel.uploadState.observe(this) { _ -> }
        viewModel.analysisState.observe(this) { _ -> }
        viewModel.errorMessage.observe(this) { }

        // 缺少 noteId 时无需弹窗；状态为未开始或已取消时提示启动分析
        if (noteId == null) {
            shouldPromptStart = false
        } else {
            val status = initialStatus
            if (status != null && !shouldPromptStart) {
                shouldPromptStart = status == "PENDING" || status == "CANCELLED"
            }
        }

        // 启动相应的异步任务
        when {
            // 情况1：有文件URI，加载文件
            fileUri != null -> {
                // A file or URL takes priority even when a noteId and a snapshot are also present.
                val uri = fileUri!!
                setCurrentStep(AnalysisStep.UPLOADING, "正在加载文件")
                this.lifecycleScope.launch {
                    DocumentAnalysisStartTask(this@DocumentAnalysisProgressActivity, uri).start()
                }
            }
            // 情况2：有下载URL，开始下载任务
            fileUrl != null -> {
                setCurrentStep(AnalysisStep.UPLOADING, "正在下载文件")
                val url = fileUrl!!
                this.lifecycleScope.launch {
                    DocumentUploadCoroutine(this@DocumentAnalysisProgressActivity, url).upload()
                }
            }
            // 情况3：有noteId且带详情，直接使用传入详情，避免额外请求
            noteId != null && initialDetail != null -> {
                // The snapshot is applied without a network request and cleared, so it cannot be
                // applied again.
                applyAnalysisResponse(initialDetail!!, false)
                initialDetail = null // 避免重复处理
            }
            // 情况4：有noteId，获取文档分析详情
            noteId != null -> {
                val id = noteId!!
                this.lifecycleScope.launch {
                    // applyAnalysisResponse returns Unit, so the elvis branch runs only when the
                    // fetch yields null.
                    fetchAnalysisDetail(id)?.let { applyAnalysisResponse(it, false) }
                        ?: showErrorState("获取分析状态失败")
                }
            }
            // 情况5：缺少必要参数
            else -> {
                Log.e("DocumentAnalysisProgress", "[进度页面] 缺少必要参数：fileUri和noteId都为空")
                showError("缺少必要参数，无法开始分析")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 清理资源
        pollTask?.let { handler.removeCallbacks(it) }
        pendingAction?.let { handler.removeCallbacks(it) }
        fileUri?.let {
            try {
                contentResolver.openInputStream(it)?.use { inputStream ->
                    inputStream.close()
                }
            } catch (e: Exception) {
                Log.e("DocumentAnalysisProgress", "关闭InputStream失败", e)
            }
            fileUri = null
        }

        // 清理配额缓存
        val quotaPrefs = getSharedPreferences("quota_manager_v2", MODE_PRIVATE)
        quotaPrefs.edit()
            .remove("quota_info")
            .remove("quota_last_update")
            .apply()
    }

    override fun onPause() {
        super.onPause()
        // The screen is kept on only while the activity is in the foreground.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // 页面恢复时检查分析状态
        noteId?.let { id ->
            this.lifecycleScope.launch {
                // This runs on every resume, including the first one right after onCreate, so a
                // noteId-only launch fetches twice at start. A null result is ignored here.
                fetchAnalysisDetail(id)?.let { applyAnalysisResponse(it, false) }
            }
        }
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
