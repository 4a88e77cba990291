package com.seltalix.app.data.model

/**
 * 网易易盾内容安全配置
 */
data class YidunConfig(
    val businessId: String,
    val secretId: String,
    val secretKey: String
)
