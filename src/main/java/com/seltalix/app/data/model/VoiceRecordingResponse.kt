/*
 * Immutable Parcelable value holding a recording's fields, with both timestamps kept as strings.
 */
package com.seltalix.app.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * fileSize, duration, format and updatedAt may be null; all other fields are required.
 */
@Parcelize
data class VoiceRecordingResponse(
    val id: String,
    val noteId: String,
    val fileUrl: String,
    val fileSize: Long?,
    val duration: Int?,
    val format: String?,
    val createdAt: String,
    val updatedAt: String?
) : Parcelable
