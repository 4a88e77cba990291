package com.seltalix.app.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

// 语音片段
@Parcelize
data class VoiceSegment(
    val startTime: Long,
    val endTime: Long,
    val text: String,
    val confidence: Float,
    val tags: List<String>
) : Parcelable
