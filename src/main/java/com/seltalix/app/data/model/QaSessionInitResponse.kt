/*
 * Parcelable value carrying an expired flag, a day count, and nullable example questions and start
 * and end time strings.
 */
package com.seltalix.app.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class QaSessionInitResponse(
    val expired: Boolean,
    val expiryDays: Int,
    val questionExamples: List<String>?,
    val startTime: String?,
    val endTime: String?
) : Parcelable
