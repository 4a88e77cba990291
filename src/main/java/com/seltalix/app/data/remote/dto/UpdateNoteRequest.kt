/*
 * Every field is nullable with no default, so each must be passed, even as null.
 */
package com.seltalix.app.data.remote.dto

data class UpdateNoteRequest(
    val title: String?,
    val content: String?,
    val scenario: String?,
    val folderId: Long?
)
