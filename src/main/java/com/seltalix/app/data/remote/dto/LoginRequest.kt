package com.seltalix.app.data.remote.dto

import com.seltalix.app.data.api.YidunLoginRequest

/**
 * Device fields are optional, and appType is SELTALIX unless a caller passes another value.
 */
data class LoginRequest(
    val phoneNumber: String,
    val verifyCode: String,
    val deviceId: String? = null,
    val deviceInfo: YidunLoginRequest.DeviceInfoDTO? = null,
    val appType: String = "SELTALIX"
)
