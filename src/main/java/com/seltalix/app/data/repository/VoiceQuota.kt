package com.seltalix.app.data.repository

/**
 * Voice quota counts held as Long; normalUsed defaults to zero.
 */
data class VoiceQuota(
    val used: Long,
    val total: Long,
    val remaining: Long,
    val normalUsed: Long = 0L
)
