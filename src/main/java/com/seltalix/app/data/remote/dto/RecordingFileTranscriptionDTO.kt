/*
 * Describes one uploaded recording file and its transcription job, as Gson parses it from the JSON
 * keys named in each annotation. Every field is nullable with a null default, so a missing key
 * leaves null instead of failing. The status travels as a plain string beside an enum with the
 * same four names.
 */
package com.seltalix.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor that Gson can
 * call.
 */
data class RecordingFileTranscriptionDTO(
    @SerializedName("id")
    val id: Long? = null,

    @SerializedName("noteId")
    val noteId: String? = null,

    @SerializedName("fileUrl")
    val fileUrl: String? = null,

    @SerializedName("fileName")
    val fileName: String? = null,

    @SerializedName("fileSize")
    val fileSize: Long? = null,

    @SerializedName("fileDuration")
    val fileDuration: Int? = null,

    @SerializedName("transcriptionScenario")
    val transcriptionScenario: String? = null,

    @SerializedName("transcriptionStatus")
    val transcriptionStatus: String? = null, // UPLOADED, TRANSCRIBING, COMPLETED, FAILED

    @SerializedName("transcriptionError")
    val transcriptionError: String? = null,

    @SerializedName("transcriptionStartedAt")
    val transcriptionStartedAt: String? = null,

    @SerializedName("transcriptionCompletedAt")
    val transcriptionCompletedAt: String? = null,

    @SerializedName("transcriptionJobId")
    val transcriptionJobId: String? = null,

    @SerializedName("createdAt")
    val createdAt: String? = null
) {
    // 录音文件转写状态的枚举
    enum class TranscriptionStatus {
        UPLOADED,       // 已上传
        TRANSCRIBING,   // 转写中
        COMPLETED,      // 已完成
        FAILED          // 失败
    }
}
