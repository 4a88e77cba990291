package com.seltalix.app.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 分析章节数据类
 */
@Parcelize
data class AnalysisSection(
    val type: String,
    val title: String?,
    val level: String?,
    val order: Int?,
    val content: Map<String, Any>?,
    val keywords: Map<String, Any>? = null
) : Parcelable
