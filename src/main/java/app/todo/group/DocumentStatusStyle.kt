package app.todo.group

/**
 * 文档状态颜色配置
 */
data class DocumentStatusStyle(
    val label: String,
    val backgroundColorRes: Int,
    val textColorRes: Int
)
