package app.quota

/**
 * 文档来源分类：文件选择页的每个页签列出一类文档（FILE_MANAGER 不列文件，只提供系统文件管理器）
 */
enum class DocumentCategory(val title: String) {
    ALL("全部"),
    DOWNLOAD("下载"),
    WECHAT("微信"),
    OFFICE("文档"),
    IMAGE("图片"),
    FILE_MANAGER("文件管理");

    /** Whether a file with this storage path (relative_path or _data) and display name belongs to this category. */
    fun matches(path: String?, name: String): Boolean {
        val ext = name.substringAfterLast('.', "").lowercase()
        if (!FileTypes.isSupportedExtension(ext)) return false
        val dir = path.orEmpty()
        return when (this) {
            ALL -> true
            DOWNLOAD -> dir.contains("Download", ignoreCase = true)
            WECHAT -> dir.contains("WeiXin", ignoreCase = true) || dir.contains("com.tencent.mm")
            OFFICE -> ext in FileTypes.textExtensions
            IMAGE -> ext in FileTypes.imageExtensions
            FILE_MANAGER -> false
        }
    }
}
