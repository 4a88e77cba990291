package com.seltalix.app.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 问答对
 */
@Parcelize
data class QAPair(
    val question: String,
    val answer: String,
    val confidence: Float
) : Parcelable
