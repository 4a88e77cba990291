/*
 * Server-side record of a voice recording attached to a note; size, duration and format may be
 * null.
 */
package com.seltalix.app.data.remote.dto

data class VoiceRecordingDTO(
    val id: Long,
    val noteId: Long,
    val fileUrl: String,
    val fileSize: Long?,
    val duration: Int?,
    val format: String?,
    val createdAt: String,
    val updatedAt: String?
)
