/*
 * Copies the chosen document into the cache, uploads it to OSS with one silent retry, then
 * registers the uploaded URL with the backend through DocumentOssUploadTask. If registration
 * succeeds, it stores the analysis role, sets a refresh flag, saves the local path and starts
 * polling. The progress activity holds the shared state: noteId is created here when absent and
 * read later by the registration task, so it must be set first. Network calls run on
 * Dispatchers.IO, while activity calls stay on the caller's context. Each failure path, including
 * any thrown exception, ends in activity.showError.
 */
package app.document.async

import android.net.Uri
import android.util.Log
import app.quota.OssFileUploader
import app.quota.QuotaManager
import app.quota.SecurePreferences
import progress.AnalysisStep
import com.seltalix.app.ui.document.DocumentAnalysisProgressActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.SocketTimeoutException
import java.util.UUID

/**
 * 启动文档分析异步任务（协程版）
 */
internal class DocumentAnalysisStartTask(
    private val activity: DocumentAnalysisProgressActivity,
    private val uri: Uri
) {
    suspend fun start() {
        try {
            // A null file means the URI could not be copied, so the task stops before any upload
            // is tried.
            val file = activity.copyUriToCache(uri)
            if (file == null) {
                Log.e("DocumentAnalysisProgress", "[进度页面] 无法读取文件: uri=$uri")
                activity.showError("无法读取文件")
                return
            }

            // This must run before registration, because DocumentOssUploadTask reads noteId with a
            // non-null assertion.
            if (activity.noteId == null) {
                activity.noteId = UUID.randomUUID().toString()
            }

            // OSS 直传
            var uploadedUrl = withContext(Dispatchers.IO) {
                OssFileUploader(file, "document", activity.quotaManager).upload()
            }
            // Only a second null is reported as a failure; if the retry succeeds, the task goes on
            // as if the first attempt had worked.
            if (uploadedUrl == null) {
                // 失败时静默重试一次
                uploadedUrl = withContext(Dispatchers.IO) {
                    OssFileUploader(file, "document", activity.quotaManager).upload()
                }
            }
            if (uploadedUrl == null) {
                Log.e("DocumentAnalysisProgress", "[进度页面] OSS上传失败")
                activity.showError("文件上传失败，请重试")
                return
            }

            activity.setCurrentStep(AnalysisStep.UPLOADING, "正在初始化文档分析")

            val sessionId = QuotaManager(activity).getOrCreateDeviceId()
            val ownerId = SecurePreferences.getInstance(activity).getUserId()
            val fileName = activity.getFileName(uri)
            val title = fileName.trim()
            val response = withContext(Dispatchers.IO) {
                DocumentOssUploadTask(activity, uploadedUrl, fileName, file, title, sessionId, ownerId).execute()
            }

            // All three checks must pass: HTTP success, the body's isSuccess, and non-null data.
            // Anything else falls to the error branch.
            if (response.isSuccessful && response.body()?.isSuccess() == true && response.body()?.data != null) {
                val analysisRole = response.body()?.data?.analysisRole
                if (analysisRole != null) {
                    val normalized = analysisRole.uppercase()
                    // The role is matched without regard to case, so "reader" is stored as
                    // "READER". Any other value leaves the activity's current role unchanged.
                    if (normalized == "CREATOR" || normalized == "READER") {
                        activity.analysisRole = normalized
                    }
                }
                // 设置刷新标记
                activity.getSharedPreferences("refresh_flags", android.content.Context.MODE_PRIVATE)
                    .edit().putBoolean("needs_refresh", true).apply()
                val localPath = file.absolutePath
                val noteId = activity.noteId
                if (noteId != null) {
                    withContext(Dispatchers.IO) {
                        LocalPathSaver(activity, localPath, noteId).save()
                    }
                }
                // Steps are reset before polling is scheduled, so polling starts from the
                // uploading step.
                activity.resetSteps(AnalysisStep.UPLOADING)
                activity.schedulePoll()
            } else {
                val errorBodyText = response.errorBody()?.string()
                // Error text is taken in this order: the body's message, then the raw error body,
                // then the HTTP reason phrase.
                val rawError = response.body()?.message ?: errorBodyText
                ?: response.message()
                val errorText = rawError ?: "未知错误"
                Log.e("DocumentAnalysisProgress", "[进度页面] 初始化失败: $errorText")
                // The quota check runs before the status-code mapping, so a quota message wins
                // even on a 429 response.
                if (errorText.contains("配额不足")) {
                    activity.showError("文档分析配额不足")
                    return
                }
                // For example, 413 shows "上传文件失败: 文件过大", while an unmapped code such as 500 shows
                // the server's error text.
                val messageText = when (response.code()) {
                    401 -> "认证失败，请重新登录"
                    403 -> "权限不足"
                    413 -> "文件过大"
                    429 -> "请求过于频繁"
                    else -> errorText
                }
                activity.showError("上传文件失败: $messageText")
            }
        } catch (e: Exception) {
            Log.e("DocumentAnalysisProgress", "[进度页面] 上传文件异常", e)
            // Timeouts get a fixed message; other exceptions show their own message.
            val isTimeout = e is SocketTimeoutException
            activity.showError(
                if (isTimeout) "系统请求超时" else "上传失败: ${e.message}"
            )
        }
    }
}
