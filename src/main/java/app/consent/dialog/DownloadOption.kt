package app.consent.dialog

import app.quota.DownloadType

/**
 * One row of the download/share dialog: [enabled] lets the row be picked, [actionable] is false while its file is
 * still being generated, [statusText] (shown when [showStatus]) tells the state of its last export.
 */
data class DownloadOption(
    val type: DownloadType,
    val title: String,
    val enabled: Boolean,
    val actionable: Boolean,
    val statusText: String?,
    val showStatus: Boolean
)
