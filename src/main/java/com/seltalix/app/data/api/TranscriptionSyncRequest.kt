package com.seltalix.app.data.api

// ── 转写记录云同步 ──────────────────────────────────────────

data class TranscriptionSyncRequest(
    val deviceId: String,
    val voiceSeconds: Int,
    val documentCount: Int,
    val noteId: String,
    val title: String,
    val scenario: String,
    val transcriptionJson: String,
    val userId: Long? = null,
    val startTime: Long? = null,
    val endTime: Long? = null,
    val ossFileUrl: String? = null
)
