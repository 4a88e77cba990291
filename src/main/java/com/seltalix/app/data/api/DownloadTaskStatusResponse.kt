/*
 * Reports a task's status and Int progress; the URL, error and creation fields default to null.
 */
package com.seltalix.app.data.api

data class DownloadTaskStatusResponse(
    val taskId: String,
    val status: String,
    val progress: Int,
    val fileUrl: String? = null,
    val errorMessage: String? = null,
    val createdAt: Long? = null
)
