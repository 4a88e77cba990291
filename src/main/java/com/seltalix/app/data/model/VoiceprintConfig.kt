package com.seltalix.app.data.model

// 声纹识别配置
data class VoiceprintConfig(
    val endpoint: String,
    val apiKey: String
)
