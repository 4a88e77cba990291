package com.seltalix.app.data.remote.dto

/**
 * 发送验证码响应DTO
 */
data class SendCodeResponse(
    val expireIn: Int  // 验证码有效期
)
