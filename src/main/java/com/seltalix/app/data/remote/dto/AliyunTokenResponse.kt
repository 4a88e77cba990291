package com.seltalix.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * 阿里云服务凭证响应DTO
 */
data class AliyunTokenResponse(
    @SerializedName("appKey")
    val appKey: String,
    
    @SerializedName("token")
    val token: String,
    
    @SerializedName("expireTime")
    val expireTime: Long
)
