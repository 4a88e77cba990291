package com.seltalix.app.data.local.entity

// 转录段实体
data class TranscriptionSegment(
    val text: String,
    val speakerId: String?,
    val speakerName: String? = null,
    val startTime: Double? = null,
    val endTime: Double? = null
)
