package app.quota

// 关键词数据类
data class Keyword(
    val text: String,
    val type: String?,
    val level: String?,
    val color: String?,
    val startIndex: Int,
    val endIndex: Int
)
