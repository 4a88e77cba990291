package com.seltalix.app.data.api

/**
 * 额度信息响应
 */
data class QuotaInfoResponse(
    val voiceUsed: Long,
    val voiceTotal: Long,
    val documentUsed: Int,
    val documentTotal: Int,
    val nextResetTime: Long,
    val voiceFileUsed: Long = 0L,
    val voiceFileTotal: Long = 0L
    )
