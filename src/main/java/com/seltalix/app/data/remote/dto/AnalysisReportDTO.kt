package com.seltalix.app.data.remote.dto

/**
 * 分析报告DTO
 */
data class AnalysisReportDTO(
    val id: Long,                              // 报告ID
    val overallScore: Int?,                    // 总体评分
    val keyPoints: String?,                    // 关键要点
    val riskWarnings: String?,                 // 风险提醒
    val optimizationSuggestions: String?       // 优化建议
)
