package com.seltalix.app.data.repository.impl

import android.util.Base64
import com.seltalix.app.data.api.DocumentUploadRequest
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.repository.DocumentRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.File

/**
 * 文档Repository实现：把文件内容以 Base64 上传，成功时返回服务端的文件 id
 */
class DocumentRepositoryImpl : DocumentRepository, KoinComponent {
    private val apiService: QuickNoteApiService by inject()

    override suspend fun uploadDocument(
        file: File,
        title: String,
        scenario: String,
        analysisRole: String
    ): Result<String> = withContext(Dispatchers.IO) {
        runCatching {
            val request = DocumentUploadRequest(
                file = Base64.encodeToString(file.readBytes(), Base64.NO_WRAP),
                fileName = file.name,
                fileType = file.extension
            )
            val response = apiService.uploadDocument(request)
            val body = response.body()
            if (!response.isSuccessful || body == null || !body.isSuccess() || body.data == null) {
                throw IllegalStateException(body?.message ?: "HTTP ${response.code()}")
            }
            body.data.fileId
        }
    }
}
