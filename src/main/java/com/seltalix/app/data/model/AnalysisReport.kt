package com.seltalix.app.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

/**
 * 分析结果报告模型
 * 包含分析的完整结果
 */
@Parcelize
data class AnalysisReport(
    /** 报告ID */
    val id: Long?,
    /** 综合评分 */
    val overallScore: Int?,
    /** 分析摘要 */
    val summary: String?,
    /** 关键要点 */
    val keyPoints: String?,
    /** 风险警告 */
    val riskWarnings: String?,
    /** 优化建议 */
    val optimizationSuggestions: String?,
    /** 详细章节分析列表 */
    val sections: List<AnalysisSection>?,
    /** 附加数据字段 */
    val extraData: @RawValue Map<String, Any>?,
    /** 原始分析结果 */
    val rawResult: String?
) : Parcelable
