/*
 * Downloads a document from a URL, checks it on the client, uploads it to OSS, then asks the
 * server to start analysis and hands off to the progress activity's polling. The activity is the
 * shared state: upload reads and writes its noteId, analysisRole and quotaManager, and calls its
 * showError, setCurrentStep, resetSteps and schedulePoll. Each failure path reports through
 * showError and returns, and most of them first delete the downloaded file.
 */
package app.document.async

import android.content.Context
import android.util.Log
import app.quota.LimitsConfigStore
import app.quota.OssFileUploader
import app.quota.QuotaManager
import app.quota.SecurePreferences
import progress.AnalysisStep
import com.seltalix.app.ui.document.DocumentAnalysisProgressActivity
import java.net.SocketTimeoutException
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 协程处理 - 处理文档文件下载，OSS上传服务器一系列处理
 */
class DocumentUploadCoroutine(
    private val activity: DocumentAnalysisProgressActivity,
    private val url: String
) {
    /**
     * Runs its steps in order: download, type check, size check, noteId, OSS upload, analysis
     * request, polling. File and network work runs on Dispatchers.IO, and activity calls are made
     * from the caller's context.
     */
    suspend fun upload() {
        try {
            // 在IO线程下载文件
            val file = withContext(Dispatchers.IO) {
                DocumentDownloader(activity, url).download()
            }

            // A null result from DocumentDownloader means the download failed, so there is no file
            // to delete.
            if (file == null) {
                Log.e(TAG, "[进度页面] 文件下载失败: url=$url")
                activity.showError("文件下载失败")
                return
            }

            // 客户端预校验：支持的文件类型和大小限制
            val extension = file.name.substringAfterLast('.', "").lowercase()
            // The extension is the text after the last dot, lowercased, so "Report.PDF" gives
            // "pdf". A name with no dot gives an empty extension, which is rejected.
            val supportedExtensions = setOf(
                "txt", "doc", "docx", "pdf", "xlsx",
                "epub", "mobi", "md", "csv", "json",
                "bmp", "png", "jpg", "jpeg", "gif"
            )
            if (extension !in supportedExtensions) {
                Log.e(TAG, "[进度页面] 不支持的文件类型: $extension")
                file.delete()
                activity.showError("不支持的文件类型")
                return
            }

            // The limit comes from LimitsConfigStore. A file exactly at the limit passes, because
            // only a larger length is rejected.
            val maxFileSize = LimitsConfigStore.getInstance(activity).getMaxFileSizeBytes()
            if (file.length() > maxFileSize) {
                Log.e(TAG, "[进度页面] 文件大小超过限制: ${file.length()} > $maxFileSize")
                file.delete()
                activity.showError("文件大小超过限制")
                return
            }

            // 优先使用之前生成和保存的noteId（用于Fragment重建时保持一致），如果没有则生成新的
            if (activity.noteId == null) {
                // 保存noteId，确保Fragment重建时使用同一个id
                activity.noteId = UUID.randomUUID().toString()
            }

            // 先上传到OSS，获取ossFileId；首次失败时重试一次
            val configManager = activity.quotaManager
            // The upload is tried at most twice; a null id after the second try ends the flow.
            var ossFileId: String? = null
            ossFileId = withContext(Dispatchers.IO) {
                val ossFileIdt = OssFileUploader(file, "document", configManager)
                    .upload()
                ossFileIdt
            }
            if (ossFileId == null) {
                ossFileId = withContext(Dispatchers.IO) {
                    val ossFileIdt = OssFileUploader(file, "document", configManager)
                        .upload()
                    ossFileIdt
                }
            }
            if(ossFileId==null) {
                Log.e(TAG,"[进度页面] OSS上传失败")
                file.delete()
                activity.showError("文件上传失败，请重试")
                return
            }
            // The step display changes only after an OSS id has been obtained.
            activity.setCurrentStep(AnalysisStep.UPLOADING, "正在初始化文档分析")
            val userId = QuotaManager(activity).currentUserId()
            val currentLoggedInUserId = SecurePreferences.getInstance(activity).getUserId()
            var realFileName: String = file.name
            realFileName = realFileName.trim()
            // 文件名中是否含有中日韩字符
            val hasChinese = (0 until realFileName.length).any { i ->
                val code = Character.codePointAt(realFileName, i)
                (code >= 0x4E00 && code < 0xA000) || (code >= 0x3400 && code < 0x4DC0) ||
                (code >= 0x20000 && code < 0x2A6E0) || (code >= 0x2A700 && code < 0x2B740) ||
                (code >= 0x2B740 && code < 0x2B820) || (code >= 0xF900 && code < 0xFB00) ||
                (code >= 0x2F800 && code < 0x2FA20)
            }

            // Only names with no CJK code point in the listed ranges get the suffix, so
            // "report.pdf" becomes "report.pdf_URL_DOC". The original file.name is still passed
            // separately below.
            if (!hasChinese) {
                realFileName += "_URL_DOC"
            }
            val response = withContext(Dispatchers.IO) {
                DocumentOssUploadTask(activity,ossFileId, file.name, file, realFileName, userId, currentLoggedInUserId).execute()
            }

            // Success needs three things: an HTTP success code, isSuccess true in the body, and
            // non-null data.
            if (response.isSuccessful && response.body()?.isSuccess == true && response.body()?.data != null) {
                val analysisResponse = response.body()!!.data!!

                // 同步角色标记
                analysisResponse.analysisRole?.uppercase()?.let { role ->
                    if (role == "CREATOR" || role == "READER") {
                        // Other role values are ignored, so the activity keeps its previous
                        // analysisRole.
                        activity.analysisRole = role
                    }
                }

                // 设置刷新标记
                activity.getSharedPreferences("refresh_flags", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("needs_refresh", true)
                    .apply()

                // 保存本地路径
                val savedAbsolutePath = file.absolutePath
                // The file is not deleted on success; its absolute path is saved under the noteId
                // set earlier.
                activity.noteId?.let {
                    withContext(Dispatchers.IO) {
                        LocalPathSaver(activity, savedAbsolutePath, it).save()
                    }
                }

                // 进入轮询阶段，开始轮询检查状态
                activity.resetSteps(AnalysisStep.UPLOADING)
                // Steps are reset to UPLOADING before polling begins.
                activity.schedulePoll()
            } else {
                // The detail is chosen in this order: the body message, then the error body text,
                // then the HTTP status message, then "未知错误".
                var detail = response.errorBody()?.string()
                // 如果API返回了message字段，优先使用它（可能包含"配额不足"等信息）
                val message = response.body()?.message
                if (message != null) {
                    detail = message
                } else if (detail == null) {
                    detail = response.message()
                }
                val errorDetail: String = detail ?: "未知错误"
                Log.e(TAG, "[进度页面] 初始化失败: $errorDetail")
                // 删除临时文件
                file.delete()
                // 检查是否是配额不足错误
                if (errorDetail.contains("配额不足")) {
                    // The quota check runs before the status-code mapping, so a quota message wins
                    // even when the code is 403.
                    activity.showError("文档分析配额不足")
                    return
                }
                // Only these four codes get fixed texts; any other code shows the detail text.
                val errorMessage = when (response.code()) {
                    401 -> "认证失败，请重新登录"
                    403 -> "权限不足"
                    429 -> "请求过于频繁"
                    413 -> "文件过大"
                    else -> errorDetail
                }
                activity.showError("上传文件失败: $errorMessage")
            }
        } catch (e: Exception) {
            // Any exception from any step lands here, including upload and analysis errors, not
            // only download errors. A timeout gets its own message.
            Log.e(TAG, "[进度页面] 下载文件异常", e)
            val errorMessage = if (e is SocketTimeoutException) {
                "系统请求超时"
            } else {
                "下载失败: ${e.message}"
            }
            activity.showError(errorMessage)
        }
    }

    private companion object {
        const val TAG = "DocumentAnalysisProgress"
    }
}
