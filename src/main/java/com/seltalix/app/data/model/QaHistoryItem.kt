package com.seltalix.app.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 问答历史条目
 */
@Parcelize
data class QaHistoryItem(
    val id: String,
    val question: String,
    val answer: String,
    val createdAt: String
) : Parcelable
