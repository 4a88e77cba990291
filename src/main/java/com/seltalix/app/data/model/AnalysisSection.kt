package com.seltalix.app.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

/**
 * 分析章节数据类
 */
@Parcelize
data class AnalysisSection(
    val type: String,
    val title: String?,
    val level: String?,
    val order: Int?,
    val content: @RawValue Map<String, Any>?,
    val keywords: @RawValue Map<String, Any>? = null
) : Parcelable
