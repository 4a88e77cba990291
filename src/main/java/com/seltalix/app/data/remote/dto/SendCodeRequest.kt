package com.seltalix.app.data.remote.dto

/**
 * 发送验证码请求DTO
 */
data class SendCodeRequest(
    val phoneNumber: String
)
