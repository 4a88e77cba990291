/*
 * Ties an analysed file to a note as a Parcelable record.
 */
package com.seltalix.app.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelizing writes the nested analysisResult too, so that type must stay Parcelable.
 */
@Parcelize
data class DocumentNote(
    val id: String,
    val noteId: String,
    val fileName: String,
    val filePath: String,
    val fileType: String,
    val analysisMode: String,
    val originalText: String,
    val analysisResult: DocumentAnalysisResult,
    val createdAt: Long
) : Parcelable
