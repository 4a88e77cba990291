package com.seltalix.app.data.model

// 微信配置
data class WeChatConfig(
    val appId: String,
    val appSecret: String
)
