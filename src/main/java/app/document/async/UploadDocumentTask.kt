/*
 * Sends a document's OSS upload details to the backend with the activity's noteId, analysisType
 * and analysisRole, and returns the raw Retrofit response for the caller to check.
 */
package app.document.async

import com.seltalix.app.ui.document.DocumentAnalysisProgressActivity
import java.io.File

/**
 * 调用后端API上传文档
 */
suspend fun DocumentAnalysisProgressActivity.uploadDocumentToBackend(
    objectKey: String,
    fileName: String,
    file: File,
    ossUrl: String,
    fileType: String,
    description: String?
): retrofit2.Response<com.seltalix.app.data.api.UserNoteFileInfo> {
    return apiService.uploadDocumentFileWithOss(
        noteId = noteId!!,
        objectKey = objectKey,
        fileName = fileName,
        fileSize = file.length(),
        ossUrl = ossUrl,
        analysisType = analysisType,
        analysisRole = analysisRole,
        fileType = fileType,
        description = description
    )
}
