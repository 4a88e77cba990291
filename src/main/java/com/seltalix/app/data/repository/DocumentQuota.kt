package com.seltalix.app.data.repository

/**
 * 文档配额信息
 */
data class DocumentQuota(
    val used: Int,
    val total: Int,
    val remaining: Int
)
