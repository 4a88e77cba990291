/*
 * Carries two flags that choose whether recording files and document files sync.
 */
package com.seltalix.app.data.api

data class UpdateSyncSettingsRequest(
    val syncRecordingFiles: Boolean,
    val syncDocumentFiles: Boolean
)
