package com.seltalix.app.data.remote.dto

/**
 * 创建举报请求DTO
 */
data class CreateReportRequest(
    val contentType: String? = null,           // 可选
    val contentId: Long? = null,               // 可选
    val problemType: String,                   // 问题类型
    val description: String?,                  // 问题描述
    val contactInfo: String                    // 联系方式
)
