/*
 * Implements the authentication repository on top of the injected API service: three login flows,
 * logout and sending a verification code, with the signed-in user cached in memory. Each login
 * builds a request tagged with a fixed app type. It accepts the reply only when the HTTP call
 * succeeded with a body whose own code is 200 and whose data is non-null, and only then replaces
 * currentUser and returns the data in a successful Result. Every other outcome, thrown exceptions
 * included, becomes a failed Result, so callers check the Result rather than catch. Logout is the
 * odd one out: it always clears the user and rethrows failures.
 */
package com.seltalix.app.data.repository.impl

import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.api.SendCodeRequest
import com.seltalix.app.data.api.YidunLoginRequest
import com.seltalix.app.data.api.YidunLoginRequest.DeviceInfoDTO
import com.seltalix.app.data.model.SubscriptionType
import com.seltalix.app.data.model.User
import com.seltalix.app.data.remote.dto.LoginRequest
import com.seltalix.app.data.remote.dto.LoginResponse
import com.seltalix.app.data.remote.dto.WeChatLoginRequest
import com.seltalix.app.data.repository.AuthRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Extends KoinComponent so the API service can be resolved with inject() instead of a constructor
 * argument.
 */
class AuthRepositoryImpl : AuthRepository, KoinComponent {
    
    /**
     * Resolved lazily by Koin on first use, so the service must be registered in Koin before any
     * method here runs.
     */
    private val apiService: QuickNoteApiService by inject()
    
    /**
     * Null means logged out. It is set only by a fully successful login and cleared by logout, and
     * it lives only in this field for the life of the instance.
     */
    private var currentUser: User? = null
    
    /**
     * Reads only the in-memory cache and makes no server call.
     */
    override fun isLoggedIn(): Boolean = currentUser != null
    
    override fun getCurrentUser(): User? = currentUser
    
    override suspend fun loginWithCode(
        phone: String,
        code: String,
        physicalDeviceId: String?,
        deviceInfo: DeviceInfoDTO?
    ): Result<LoginResponse> {
        return try {
            val response = apiService.loginWithCode(
                LoginRequest(
                    phoneNumber = phone,
                    verifyCode = code,
                    deviceId = physicalDeviceId,
                    deviceInfo = deviceInfo,
                    appType = "SELTALIX"
                )
            )
            
            // HTTP success and the server's own result code are checked separately: an HTTP 200
            // reply whose body carries code 401 fails at the inner check and reports the server's
            // message.
            if (response.isSuccessful && response.body() != null) {
                val apiResponse = response.body()!!
                if (apiResponse.code == 200 && apiResponse.data != null) {
                    // SubscriptionType.valueOf throws if memberType is not an exact enum constant
                    // name. The catch turns that into a failed Result, and currentUser keeps its
                    // previous value. createdAt and updatedAt both come from the local clock at
                    // login.
                    val loginResponse = apiResponse.data!!
                    
                    // 保存用户信息
                    currentUser = User(
                        id = loginResponse.user.id.toString(),
                        phone = phone,
                        nickname = loginResponse.user.nickname,
                        subscriptionType = SubscriptionType.valueOf(loginResponse.user.memberType),
                        createdAt = System.currentTimeMillis(),
                        updatedAt = System.currentTimeMillis()
                    )
                    
                    Result.success(loginResponse)
                } else {
                    // Uses the server's message when present, otherwise a fixed fallback text.
                    Result.failure(Exception(apiResponse.message ?: "登录失败"))
                }
            } else {
                // Covers non-2xx replies and empty bodies; for an HTTP 500 the message ends with
                // 500.
                Result.failure(Exception("登录失败: ${response.code()}"))
            }
        } catch (e: Exception) {
            // Network, parsing and enum-conversion errors all end up here, leaving currentUser
            // unchanged.
            Result.failure(e)
        }
    }
    
    override suspend fun loginWithWeChat(
        code: String,
        physicalDeviceId: String?,
        deviceInfo: DeviceInfoDTO?
    ): Result<LoginResponse> {
        return try {
            val response = apiService.loginWithWeChat(
                WeChatLoginRequest(
                    code = code,
                    deviceId = physicalDeviceId,
                    deviceInfo = deviceInfo,
                    appType = "SELTALIX"
                )
            )
            
            if (response.isSuccessful && response.body() != null) {
                val apiResponse = response.body()!!
                if (apiResponse.code == 200 && apiResponse.data != null) {
                    // The WeChat flow takes no phone number, so the cached user below gets an
                    // empty phone instead of one from the response.
                    val loginResponse = apiResponse.data!!
                    
                    // 保存用户信息
                    currentUser = User(
                        id = loginResponse.user.id.toString(),
                        phone = "",
                        nickname = loginResponse.user.nickname,
                        subscriptionType = SubscriptionType.valueOf(loginResponse.user.memberType),
                        createdAt = System.currentTimeMillis(),
                        updatedAt = System.currentTimeMillis()
                    )
                    
                    Result.success(loginResponse)
                } else {
                    // Same fallback rule as the code login, with a WeChat-specific text.
                    Result.failure(Exception(apiResponse.message ?: "微信登录失败"))
                }
            } else {
                Result.failure(Exception("微信登录失败: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    override suspend fun loginWithYidun(
        accessToken: String,
        accessCode: String,
        phoneNumber: String,
        physicalDeviceId: String?,
        deviceInfo: DeviceInfoDTO?
    ): Result<LoginResponse> {
        return try {
            // The access token and access code come from the caller, and phoneNumber is also what
            // gets stored in the cached user below; the response is not read for a phone.
            val request = YidunLoginRequest(
                token = accessToken,
                accessCode = accessCode,
                phoneNumber = phoneNumber,
                deviceId = physicalDeviceId,
                deviceInfo = deviceInfo,
                appType = "SELTALIX"
            )
            
            val response = apiService.loginWithYidun(request)
            
            // Same two-level check as the other logins: HTTP success with a body, then code 200
            // with non-null data.
            if (response.isSuccessful && response.body() != null) {
                val apiResponse = response.body()!!
                if (apiResponse.code == 200 && apiResponse.data != null) {
                    val loginResponse = apiResponse.data!!
                    
                    // 保存用户信息
                    currentUser = User(
                        id = loginResponse.user.id.toString(),
                        phone = phoneNumber,
                        nickname = loginResponse.user.nickname,
                        subscriptionType = SubscriptionType.valueOf(loginResponse.user.memberType),
                        createdAt = System.currentTimeMillis(),
                        updatedAt = System.currentTimeMillis()
                    )
                    
                    Result.success(loginResponse)
                } else {
                    Result.failure(Exception(apiResponse.message ?: "一键登录失败"))
                }
            } else {
                Result.failure(Exception("一键登录失败: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    /**
     * Clears currentUser on every path, success or failure, so the local session always ends.
     * Failures are rethrown rather than wrapped, so callers must catch. The two counts are passed
     * through as given and may be null.
     */
    override suspend fun logout(voiceSeconds: Int?, documentCount: Int?) {
        try {
            val response = apiService.logout(
                com.seltalix.app.data.remote.dto.LogoutRequest(
                    voiceSeconds = voiceSeconds,
                    documentCount = documentCount
                )
            )
            
            // A non-2xx status or an empty body counts as failure, but the user is cleared first.
            if (!response.isSuccessful || response.body() == null) {
                currentUser = null
                throw Exception("退出失败: ${response.code()}")
            }
            val apiResponse = response.body()!!
            // Unlike the logins, only the result code is checked here; data is not required.
            if (apiResponse.code != 200) {
                currentUser = null
                throw Exception(apiResponse.message ?: "退出失败")
            }
            currentUser = null
        } catch (e: Exception) {
            // Also catches the exceptions thrown just above, clearing again and rethrowing the
            // same exception.
            currentUser = null
            throw e
        }
    }
    
    /**
     * On success it returns a fixed confirmation string, not anything from the server.
     */
    override suspend fun sendVerificationCode(phone: String): Result<String> {
        return try {
            val response = apiService.sendVerificationCode(SendCodeRequest(phone))
            
            if (response.isSuccessful && response.body() != null) {
                val apiResponse = response.body()!!
                // Only the result code decides success here; the body's data is never read.
                if (apiResponse.code == 200) {
                    Result.success("验证码发送成功")
                } else {
                    Result.failure(Exception(apiResponse.message ?: "发送验证码失败"))
                }
            } else {
                Result.failure(Exception("发送验证码失败: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
