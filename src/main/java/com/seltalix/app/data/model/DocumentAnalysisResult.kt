/*
 * Parcelable container for a document's analysis output.
 */
package com.seltalix.app.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

/**
 * RawValue metadata values go through Parcel's generic value writing, so each must be a type
 * Parcel supports.
 */
@Parcelize
data class DocumentAnalysisResult(
    val summary: String,
    val keyPoints: List<String>,
    val actionItems: List<ActionItem>,
    val highlightedTexts: List<HighlightedText>,
    val qaPairs: List<QAPair>,
    val metadata: @RawValue Map<String, Any>?
) : Parcelable
