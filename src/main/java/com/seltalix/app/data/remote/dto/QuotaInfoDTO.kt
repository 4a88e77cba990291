/*
 * Per-feature usage quotas, each with total, used and remaining amounts in its unit, plus reset
 * time.
 */
package com.seltalix.app.data.remote.dto

data class QuotaInfoDTO(
    val voiceRecording: QuotaDetail,
    val voiceFileRecording: QuotaDetail? = null,
    val documentAnalysis: QuotaDetail,
    val nextResetTime: String
) {
    data class QuotaDetail(
        val total: Int,
        val used: Int,
        val remaining: Int,
        val unit: String
    )
}
