/*
 * Holds one folder's fields; color defaults to null, and createdAt stays an unparsed string.
 */
package com.seltalix.app.data.remote.dto

data class FolderDTO(
    val id: Long,
    val name: String,
    val color: String? = null,
    val noteCount: Int,
    val displayOrder: Int,
    val isDefault: Boolean,
    val createdAt: String
)
