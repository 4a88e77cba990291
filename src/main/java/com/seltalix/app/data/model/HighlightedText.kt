/*
 * Records highlighted text on one page with its start and end indices and annotation, made
 * Parcelable by @Parcelize.
 */
package com.seltalix.app.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class HighlightedText(
    val pageNumber: Int,
    val text: String,
    val annotation: String,
    val startIndex: Int,
    val endIndex: Int
) : Parcelable
