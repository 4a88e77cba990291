/*
 * Pairs a task id with its status, both as non-null strings.
 */
package com.seltalix.app.data.api

data class DownloadTaskResponse(
    val taskId: String,
    val status: String
)
