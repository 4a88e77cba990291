/*
 * Pairs a numeric user id with that user's recording-file and document-file sync flags.
 */
package com.seltalix.app.data.api

data class UserSyncSettingsResponse(
    val userId: Long,
    val syncRecordingFiles: Boolean,
    val syncDocumentFiles: Boolean
)
