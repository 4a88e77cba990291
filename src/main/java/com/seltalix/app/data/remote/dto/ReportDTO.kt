package com.seltalix.app.data.remote.dto

/**
 * 举报信息传输对象
 */
data class ReportDTO(
    val id: Long,
    val reporterUserId: Long?,           //举报人ID
    val contentType: String?,            // 举报的内容类型
    val contentId: Long?,                // 举报的内容ID
    val problemType: String,             //问题类型
    val description: String?,            //可选描述
    val contactInfo: String?,            //可选联系方式
    val status: Int,                     //处理状态
    val handleRemark: String?,           //处理备注（可空）
    val handlerUserId: Long?,            //处理管理员ID（可空）
    val handleTime: String?,             //处理时间（可空）
    val appType: String?,                //上报应用类型
    val createdAt: String?,              // 创建时间
    val updatedAt: String?               // 更新时间
)
