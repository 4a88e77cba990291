package com.seltalix.app.data.api

/**
 * 文件上传响应模型
 */
data class FileUploadResponse(
    val success: Boolean,
    val fileUrl: String,
    val fileName: String,
    val fileSize: Long,
    val message: String? = null
)
