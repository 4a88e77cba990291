package com.seltalix.app.data.api

/**
 * 额度重置响应
 */
data class QuotaResetResponse(
    val resetPerformed: Boolean,
    val message: String
)
