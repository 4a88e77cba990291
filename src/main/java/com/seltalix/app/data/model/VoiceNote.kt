package com.seltalix.app.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

// 语音笔记（包含转文字和说话人识别）
@Parcelize
data class VoiceNote(
    val id: String,
    val noteId: String,
    val scenario: String,
    val duration: Long,
    val audioFilePath: String,
    val transcription: String,
    val speakers: List<Speaker>,
    val summary: String?,
    val createdAt: Long
) : Parcelable
