/*
 * Uploads a file with a title and scenario and returns a String inside Result; the analysis role
 * defaults to READER.
 */
package com.seltalix.app.data.repository

import java.io.File

interface DocumentRepository {
    suspend fun uploadDocument(
        file: File,
        title: String,
        scenario: String,
        analysisRole: String = "READER"
    ): Result<String>
}
