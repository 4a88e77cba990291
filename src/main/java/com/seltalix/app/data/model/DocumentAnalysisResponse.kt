/*
 * Holds one document analysis record, with file metadata, the report, sections, score, question
 * history and analysis status, as a Parcelable so Android components can pass it.
 */
package com.seltalix.app.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

/**
 * Parcelize generates the parcel code, and RawValue lets extraData be written with generic values,
 * so its map may hold only types a Parcel accepts at runtime. The status fields default to null,
 * so callers may omit them.
 */
@Parcelize
data class DocumentAnalysisResponse(
    val id: String,
    val noteId: String,
    val title: String,
    val fileName: String?,
    val fileUrl: String?,
    val fileType: String?,
    val fileSize: Long?,
    val scenario: String?,
    val transcriptionSyncStatus: String? = null,
    val analysisReport: AnalysisReport?,
    val todoCount: Int,
    val createdAt: String,
    val sections: List<AnalysisSection>?,
    val summary: String?,
    val overallScore: Int?,
    val extraData: @RawValue Map<String, Any?>?,
    val qaHistory: List<QaHistoryItem>?,
    // Analysis status fields
    val analysisStatus: String? = null,
    val analysisProgress: Int? = null,
    val analysisError: String? = null,
    val analysisStartedAt: String? = null,
    val analysisCompletedAt: String? = null,
    val analysisRole: String? = null,
    val detectedScenario: String? = null
) : Parcelable
