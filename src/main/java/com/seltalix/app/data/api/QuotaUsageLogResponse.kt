package com.seltalix.app.data.api

import com.google.gson.annotations.SerializedName

/**
 * 额度使用日志响应
 */
data class QuotaUsageLogResponse(
    val id: Long,
    val deviceId: String,
    val userId: Long?,
    val actionType: String,
    val durationSeconds: Int?,
    val count: Int?,
    val noteId: String?,
    val remark: String?,
    @SerializedName("operationType")
    val operationType: String? = null,
    val createdAt: String
    )
