package com.seltalix.app.data.api

/**
 * 分页响应模型
 * pagination is the server's paging block; the knowledge base takes a page without it as the last one.
 */
data class PageResponse<T>(
    val content: List<T>,
    val totalElements: Long,
    val totalPages: Int,
    val size: Int,
    val number: Int,
    val pagination: Pagination? = null
) {
    data class Pagination(val hasMore: Boolean)
}
