package com.seltalix.app.data.api

/**
 * 发送验证码请求
 */
data class SendCodeRequest(
    val phoneNumber: String
)
