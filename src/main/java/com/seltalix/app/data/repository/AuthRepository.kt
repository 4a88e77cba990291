/*
 * Declares the sign-in contract: three suspend login methods take a Yidun token pair, a phone
 * verification code or a WeChat code, and each returns a LoginResponse wrapped in Result. Every
 * login also accepts an optional physical device id and device info, both null by default. Logout,
 * and non-suspending checks of the current user and login state, complete the interface.
 */
package com.seltalix.app.data.repository

import com.seltalix.app.data.api.YidunLoginRequest
import com.seltalix.app.data.model.User
import com.seltalix.app.data.remote.dto.LoginResponse

interface AuthRepository {
    suspend fun loginWithYidun(
        accessToken: String,
        accessCode: String,
        phoneNumber: String,
        physicalDeviceId: String? = null,
        deviceInfo: YidunLoginRequest.DeviceInfoDTO? = null
    ): Result<LoginResponse>
    suspend fun sendVerificationCode(phone: String): Result<String>
    suspend fun loginWithCode(
        phone: String,
        code: String,
        physicalDeviceId: String? = null,
        deviceInfo: YidunLoginRequest.DeviceInfoDTO? = null
    ): Result<LoginResponse>
    suspend fun loginWithWeChat(
        code: String,
        physicalDeviceId: String? = null,
        deviceInfo: YidunLoginRequest.DeviceInfoDTO? = null
    ): Result<LoginResponse>
    /**
     * 退出登录
     */
    suspend fun logout(voiceSeconds: Int? = null, documentCount: Int? = null)
    /**
     * These two are not suspend functions, so callers can use them outside a coroutine.
     */
    fun getCurrentUser(): User?
    fun isLoggedIn(): Boolean
}
