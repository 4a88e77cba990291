/*
 * Registers a file that is already on OSS by calling the backend with its URL, name, size and
 * title, plus the activity's noteId, analysisType and analysisRole. It must run after the
 * activity's noteId is set, or the non-null assertion throws NullPointerException. A missing
 * scenario or userId is sent as an empty string.
 */
package app.document.async

import com.seltalix.app.data.model.DocumentAnalysisResponse
import com.seltalix.app.data.remote.dto.ApiResponse
import com.seltalix.app.ui.document.DocumentAnalysisProgressActivity
import retrofit2.Response
import java.io.File

/**
 * OSS 上传后的文档登记任务（IO 线程）
 */
internal class DocumentOssUploadTask(
    private val activity: DocumentAnalysisProgressActivity,
    private val uploadedUrl: String,
    private val fileName: String,
    private val file: File,
    private val title: String,
    private val sessionId: String,
    private val ownerId: String?
) {
    /**
     * fileSize is read from the cached file when this method is called.
     */
    suspend fun execute(): Response<ApiResponse<DocumentAnalysisResponse>> {
        return activity.apiService.uploadDocumentFileWithOss(
            noteId       = activity.noteId!!,
            ossFileUrl   = uploadedUrl,
            fileName     = fileName,
            fileSize     = file.length(),
            title        = title,
            scenario     = activity.analysisType ?: "",
            role         = activity.analysisRole,
            deviceId = sessionId,
            userId = ownerId ?: ""
        )
    }
}
