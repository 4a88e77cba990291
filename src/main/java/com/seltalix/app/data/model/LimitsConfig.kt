package com.seltalix.app.data.model

/**
 * Configurable recording limits.
 */
data class LimitsConfig(
    // Max duration for a single recording in seconds.
    val maxRecordingDurationSeconds: Long? = null,

    // Voice recording quota warning threshold in minutes.
    val voiceRecordingWarningQuotaMinutes: Int? = null,

    // Auto-pause after this many seconds without new content.
    val noContentAutoPauseSeconds: Long? = null,

    // Max real-time file recording duration in seconds.
    val maxRecordingFileDurationSeconds: Long? = null,

    // Max real-time file recording file size in bytes.
    val maxRecordingFileSizeBytes: Long? = null,

    // Recording file quota warning threshold in minutes.
    val recordingFileWarningQuotaMinutes: Int? = null,

    // Minimum recording file quota in seconds.
    val minRecordingFileQuotaSeconds: Long? = null,

    // Max uploaded document file size in bytes.
    val maxDocumentFileSizeBytes: Long? = null
)
