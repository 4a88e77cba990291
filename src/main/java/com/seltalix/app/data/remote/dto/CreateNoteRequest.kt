/*
 * Carries a new note's fields, where nullable ones are optional.
 */
package com.seltalix.app.data.remote.dto

data class CreateNoteRequest(
    val title: String,
    val content: String?,
    val noteType: String,
    val scenario: String?,
    val folderId: Long?
)
