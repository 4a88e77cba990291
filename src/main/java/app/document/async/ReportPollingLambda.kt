/*
 * Polls a server-side download task for a document analysis report until it completes, fails or
 * runs out of time, keeping a local task record and a progress dialog up to date. run() asks for
 * the status once, stores it, and stops right away if that status is already final. Otherwise it
 * loops, sleeping 3 seconds before each request and storing every reply. Completion and the
 * long-wait fallback both hand off to the activity's refreshDownloadStatus, while failure shows a
 * toast. Dialog dismissals and toasts run on the caller's dispatcher, so run() is expected to be
 * called on the main thread; database actions move to Dispatchers.IO.
 */
package app.document.async

import android.app.Dialog
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.seltalix.app.R
import com.seltalix.app.data.api.DownloadTaskStatusResponse
import com.seltalix.app.data.local.entity.DownloadTaskEntity
import app.quota.CompleteDownloadTaskAction
import app.quota.DownloadType
import app.quota.GetDownloadTaskAction
import app.quota.InsertDownloadTaskAction
import app.quota.MarkDownloadFailedAction
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Each instance serves one taskId and owns the dialog it dismisses; showResult is only passed
 * through to refreshDownloadStatus.
 */
internal class ReportPollingLambda(
    private val activity: DocumentAnalysisReportActivity,
    private val taskId: String,
    private val dialog: Dialog,
    private val uiCallback: DownloadType,
    private val showResult: Boolean
) {
    private var reportId: String? = null
    /**
     * Holds the latest status reply from the server and is overwritten on each successful poll.
     */
    private var statusResponse: DownloadTaskStatusResponse? = null
    /**
     * Wall-clock start of run(), taken before the initial check, and the base for elapsedMillis.
     */
    private var startTime: Long = 0
    private var timeoutMillis: Long = 0
    private var maxWaitMillis: Long = 0
    private var elapsedMillis: Long = 0
    /**
     * Set to 1 once the slow-export notice has been shown, so the notice appears at most once per
     * run.
     */
    private var retryFlag: Int = 0
    private var pollCount: Int = 0
    private var maxPolls: Int = 0

    // ──────────────────────────────  主体入口  ──────────────────────────────
    suspend fun run() {
        // Without a noteId nothing is queried or recorded.
        val reportId = activity.noteId ?: return
        this.reportId = reportId

        startTime = System.currentTimeMillis()

        // 先检查初始状态
        try {
            val initialResponse = activity.apiService.getDownloadTaskStatus(taskId)
            // A failed request or a reply without data is not treated as an error; control falls
            // through to the polling loop.
            if (initialResponse.isSuccessful && initialResponse.body()?.isSuccess() == true) {
                val initialStatus = initialResponse.body()?.data
                if (initialStatus != null) {
                    try {
                        dialog.findViewById<TextView>(R.id.tv_dialog_title)?.text = "正在处理"
                        dialog.findViewById<ProgressBar>(R.id.progress_loading)?.apply { visibility = View.VISIBLE }
                    } catch (e: Exception) {
                        Log.e("DownloadOptionsDialog", "更新进度失败", e)
                    }
                    this.statusResponse = initialStatus
                    withContext(Dispatchers.IO) {
                        // The record is written before the status is examined, so even a task that
                        // is already finished is stored locally first.
                        InsertDownloadTaskAction(activity, reportId, uiCallback, taskId, initialStatus.status, initialStatus.progress, initialStatus.createdAt).execute()
                    }

                    // 如果初始状态已经是完成或失败，直接处理
                    when (initialStatus.status) {
                        "COMPLETED" -> {
                            // Only COMPLETED and FAILED end the run here; any other status
                            // continues into the polling loop below.
                            dialog.dismiss()
                            withContext(Dispatchers.IO) { CompleteDownloadTaskAction(activity, reportId, uiCallback, null, initialStatus.fileUrl).execute() }
                            activity.refreshDownloadStatus(showResult)
                            return
                        }
                        "FAILED" -> {
                            dialog.dismiss()
                            val fail = initialStatus.errorMessage ?: "任务失败"
                            // MarkDownloadFailedAction is called through its invoke operator
                            // rather than execute(). The server's errorMessage is used when
                            // present, otherwise a fixed fallback text.
                            withContext(Dispatchers.IO) { MarkDownloadFailedAction(activity, reportId, uiCallback, fail)() }
                            Toast.makeText(activity, "生成失败: $fail", Toast.LENGTH_SHORT).show()
                            return
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // The error is only logged and polling still follows, so a failed first check changes
            // nothing but the log.
            Log.e("DocumentAnalysisReport", "查询初始任务状态失败", e)
        }

        // 恢复dialog显示
        try {
            // Applied again because the branch above, which sets the same views, may have been
            // skipped.
            dialog.findViewById<TextView>(R.id.tv_dialog_title)?.text = "正在处理"
            dialog.findViewById<ProgressBar>(R.id.progress_loading)?.apply { visibility = View.VISIBLE }
        } catch (e: Exception) {
            Log.e("DownloadOptionsDialog", "更新进度失败", e)
        }

        // 轮询：最多 60 次，每次间隔 3 秒
        maxPolls = 60; timeoutMillis = 3 * 60000L; maxWaitMillis = timeoutMillis; pollCount = 0
        // Each delay lasts at least 3000 ms, so by poll 60 elapsedMillis is at least 180000 and
        // the long-wait branch below fires on that pass at the latest.
        while (pollCount < maxPolls) {
            try {
                // The delay comes first, so the first poll request goes out about 3 s after the
                // initial check.
                delay(3000)
                pollCount++
                elapsedMillis = System.currentTimeMillis() - startTime

                // 等待过久：记为待处理任务
                if (elapsedMillis >= maxWaitMillis) {
                    dialog.dismiss()
                    val entity: DownloadTaskEntity? = withContext(Dispatchers.IO) { GetDownloadTaskAction(activity, reportId, uiCallback).execute() }
                    withContext(Dispatchers.IO) {
                        InsertDownloadTaskAction(activity, reportId, uiCallback, taskId, "PENDING", 0, entity?.createdAt ?: System.currentTimeMillis()).execute()
                    }
                    activity.refreshDownloadStatus(showResult)
                    return
                }

                // 超过 10 秒时只更新一次对话框
                if (retryFlag == 0 && elapsedMillis > 10000L) {
                    retryFlag = 1
                    withContext(Dispatchers.Main) { activity.showSlowExportToast(dialog) }
                }

                if (elapsedMillis >= timeoutMillis) {
                    dialog.dismiss(); Toast.makeText(activity, "生成超时，请稍后重试", Toast.LENGTH_SHORT).show()
                    return
                }

                val resp = activity.apiService.getDownloadTaskStatus(taskId)
                if (resp.isSuccessful && resp.body()?.isSuccess() == true) {
                    val body = resp.body()?.data
                    if (body != null) {
                        try {
                            dialog.findViewById<TextView>(R.id.tv_dialog_title)?.text = "正在处理"
                            dialog.findViewById<ProgressBar>(R.id.progress_loading)?.apply { visibility = View.VISIBLE }
                        } catch (e: Exception) {
                            Log.e("DownloadOptionsDialog", "更新进度失败", e)
                        }
                        statusResponse = body
                        // The stored entity is read so that its createdAt can be used when the
                        // server reply has none.
                        val entity: DownloadTaskEntity? = withContext(Dispatchers.IO) { GetDownloadTaskAction(activity, reportId, uiCallback).execute() }
                        withContext(Dispatchers.IO) {
                            InsertDownloadTaskAction(activity, reportId, uiCallback, taskId, body.status, body.progress, body.createdAt ?: entity?.createdAt).execute()
                        }
                        // Statuses other than the four named here match no branch, and polling
                        // simply continues.
                        when (body.status) {
                            "PENDING", "PROCESSING" -> {}
                            "COMPLETED" -> {
                                dialog.dismiss()
                                withContext(Dispatchers.IO) { CompleteDownloadTaskAction(activity, reportId, uiCallback, null, body.fileUrl).execute() }
                                activity.refreshDownloadStatus(showResult)
                                return
                            }
                            "FAILED" -> {
                                dialog.dismiss()
                                val fail = body.errorMessage ?: "任务失败"
                                withContext(Dispatchers.IO) { MarkDownloadFailedAction(activity, reportId, uiCallback, fail)() }
                                Toast.makeText(activity, "生成失败: $fail", Toast.LENGTH_SHORT).show()
                                return
                            }
                        }
                    }
                }
            } catch (e: CancellationException) {
                throw e // the report was left: stop polling (the task stays stored and is followed up on reopening)
            } catch (e: Exception) {
                // Other errors, including failed requests, are logged and the next pass still runs
                // until the time or count limit ends the loop.
                Log.e("DocumentAnalysisReport", "轮询任务状态失败", e)
            }
        }
        // 超时
        dialog.dismiss(); Toast.makeText(activity, "生成超时，请稍后重试", Toast.LENGTH_SHORT).show()
    }
}
