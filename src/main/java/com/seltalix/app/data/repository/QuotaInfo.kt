package com.seltalix.app.data.repository

/**
 * 完整配额信息
 */
data class QuotaInfo(
    val voiceQuota: VoiceQuota,
    val documentQuota: DocumentQuota,
    val nextResetTime: Long,
    val isServiceAvailable: Boolean = true,
    val voiceFileQuota: VoiceQuota? = null
)
