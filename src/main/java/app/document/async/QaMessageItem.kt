package app.document.async

/**
 * Q&A消息数据类
 */
data class QaMessageItem(
    val role: String,
    val content: String,
    val timestamp: Long
)
