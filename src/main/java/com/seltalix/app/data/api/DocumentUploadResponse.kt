/*
 * Pairs a file id with its URL; both are non-null strings.
 */
package com.seltalix.app.data.api

data class DocumentUploadResponse(
    val fileId: String,
    val fileUrl: String
)
