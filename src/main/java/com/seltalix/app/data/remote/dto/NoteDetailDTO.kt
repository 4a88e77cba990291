/*
 * Describes one note as the remote API sends it, for Gson to map from JSON, with recording data
 * held in a nested object.
 */
package com.seltalix.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class NoteDetailDTO(
    @SerializedName("id")
    val id: String,
    val title: String,
    val content: String?,
    @SerializedName("type")
    val noteType: String,
    val scenario: String?,
    val summary: String?,
    val tags: List<String>?,
    val isPinned: Boolean?,
    val isArchived: Boolean?,
    val folderId: Long?,
    @SerializedName("folderIds")
    val folderIds: List<Long>? = null,  // 多文件夹支持
    val todoCount: Int?,
    val completedTodoCount: Int?,
    val createdAt: String,
    val updatedAt: String,
    // 录音相关字段
    @SerializedName("startTime")
    val startTime: String? = null,
    @SerializedName("endTime")
    val endTime: String? = null,
    @SerializedName("transcriptionSyncStatus")
    val transcriptionSyncStatus: String? = null,
    @SerializedName("sumStatus")
    val sumStatus: String? = null,
    @SerializedName("recordingType")
    val recordingType: String? = null,
    @SerializedName("transcriptionStatus")
    val transcriptionStatus: String? = null,
    @SerializedName("recordingInfo")
    val recordingInfo: RecordingInfoDTO? = null
) {
    /**
     * Both fields are nullable, so a recording may come without a file URL or a duration.
     */
    data class RecordingInfoDTO(
        val fileUrl: String?,
        val duration: Int?
    )
}
