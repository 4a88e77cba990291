/*
 * Groups a file string with its name and type; none may be null.
 */
package com.seltalix.app.data.api

data class DocumentUploadRequest(
    val file: String,
    val fileName: String,
    val fileType: String
)
