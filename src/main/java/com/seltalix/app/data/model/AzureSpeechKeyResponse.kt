package com.seltalix.app.data.model

/**
 * Azure语音配置响应
 */
data class AzureSpeechKeyResponse(
    val speechKey: String,
    val region: String,
    val endpoint: String? = null
)
