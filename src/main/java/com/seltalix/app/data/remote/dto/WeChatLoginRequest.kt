package com.seltalix.app.data.remote.dto

import com.seltalix.app.data.api.YidunLoginRequest

/**
 * 微信登录请求
 */
data class WeChatLoginRequest(
    val code: String,
    val deviceId: String? = null,
    val deviceInfo: YidunLoginRequest.DeviceInfoDTO? = null,
    val appType: String = "SELTALIX"
)
