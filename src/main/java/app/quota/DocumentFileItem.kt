package app.quota

import android.net.Uri

/**
 * 表示一个文档文件
 */
data class DocumentFileItem(
    val uri: Uri,
    val displayName: String,
    val sizeBytes: Long,
    val dateAddedSec: Long,
    val mimeType: String?,
)
