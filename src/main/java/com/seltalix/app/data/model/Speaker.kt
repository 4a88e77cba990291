/*
 * Parcelable value describing a speaker by id, name and color, with an optional voice print and
 * its list of voice segments.
 */
package com.seltalix.app.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Speaker(
    val id: String,
    val name: String,
    val color: String,
    val voicePrint: String?,  // 声纹ID
    val segments: List<VoiceSegment>
) : Parcelable
