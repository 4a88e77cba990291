package com.seltalix.app.data.remote.dto

/**
 * Update note folder request
 */
data class UpdateNoteFolderRequest(
    val folderId: Long? = null,
    val folderIds: List<Long>? = null
)
