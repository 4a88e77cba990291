/*
 * Holds the document categories and the file extensions the app accepts, split into text and image
 * sets whose union backs a case-insensitive check.
 */
package app.quota

/**
 * 文档来源与支持的文件格式
 */
object FileTypes {

    val sources = listOf(DocumentCategory.ALL, DocumentCategory.DOWNLOAD, DocumentCategory.WECHAT, DocumentCategory.OFFICE, DocumentCategory.IMAGE, DocumentCategory.FILE_MANAGER)

    /**
     * 文本/文档格式
     */
    val textExtensions = setOf(
        // 文档格式
        "txt", "doc", "docx", "pdf", "xlsx",
        // 电子书格式
        "epub", "mobi",
        // 文本标记格式
        "md",
        // 数据格式
        "csv", "json"
    )

    /**
     * 图片格式
     */
    val imageExtensions = setOf(
        "bmp", "png", "jpg", "jpeg", "gif"
    )

    /**
     * 全部支持的格式
     */
    val allExtensions = textExtensions + imageExtensions

    /**
     * 检查扩展名是否支持（不区分大小写）
     */
    fun isSupportedExtension(ext: String): Boolean {
        // Only the argument is lowercased, so "PDF" matches, but a leading dot is not stripped, so
        // ".pdf" is rejected.
        return allExtensions.contains(ext.lowercase())
    }
}
