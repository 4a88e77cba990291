/*
 * Trades a one-click login access token, token and phone number for a server session and stores it
 * locally. Any existing session is logged out first, and the flow stops if that logout fails.
 * Device details are then packed into a request for authRepository.loginWithYidun. On success, the
 * tokens, user id, config, user profile and membership are persisted, and each optional step has
 * its own try so a failure there never undoes the login. A failed call or any thrown exception
 * shows one generic error, and finally always clears the loading flag.
 */
package app.login2

import android.app.Application
import android.os.Build
import android.util.Log
import com.bumptech.glide.f_2
import com.seltalix.app.SeltaLixApplication
import com.seltalix.app.data.api.YidunLoginRequest
import com.seltalix.app.data.model.SubscriptionType
import app.remoteconfig.ConfigManager
import app.quota.UserInfoCache
import com.seltalix.app.utils.UserMapper

/**
 * 易盾一键登录：提交 token 到后端换取正式 token
 */
internal suspend fun LoginViewModel.loginWithYidunCoroutine(
    accessToken: String,
    token: String,
    phone: String
) {
    try {
        loading.value = true

        // An existing session is replaced only when logoutCoroutine() succeeds. Returning here
        // still runs the finally block.
        if (cacheRepositoryLazy.value.isLoggedIn() && !logoutCoroutine()) {
            loading.value = false
            return
        }

        // The device id is fetched or created before the request so it can be sent with the login
        // call.
        val deviceId = database.getOrCreateDeviceId()

        val context = getApplication<Application>()
        val app = context as? SeltaLixApplication
        val deviceIP = f_2.X()
        val deviceModel = f_2.V()
        val osVersion = f_2.j0()
        val appVersion = f_2.T(context)
        val screenWidth = f_2.i0(context)
        val screenHeight = f_2.h0(context)
        val networkType = f_2.W(context)

        f_2.b0()
        val deviceIdentifier = f_2.f0(context)

        // Arguments are positional, so their order must match the DeviceInfoDTO constructor; the
        // two nulls fill the slots between the network type and the device identifier.
        val loginDeviceInfo = YidunLoginRequest.DeviceInfoDTO(
            "Android",
            deviceModel,
            osVersion,
            appVersion,
            screenWidth,
            screenHeight,
            networkType,
            null,
            null,
            deviceIdentifier,
            Build.MANUFACTURER,
            SeltaLixApplication.channel,
            app?.resolveChannel(),
            deviceIP
        )

        val loginResult = authRepository.loginWithYidun(
            accessToken,
            token,
            phone,
            deviceId,
            loginDeviceInfo
        )

        loginResult.onSuccess { response ->
            val userId = response.user.id.toString()
            // A missing refresh token is stored as an empty string rather than null.
            cacheRepository.saveTokens(response.token, response.refreshToken ?: "")
            cacheRepositoryLazy.value.saveUserId(userId)
            database.login(userId)
            // Local data is cleared only after the new tokens and user id have been stored.
            clearLocalDatabase()

            val configManager by lazy { ConfigManager(context, sessionStoreLazy.value) }
            try {
                // Forces a refresh after the new session exists; any exception is swallowed so the
                // login still counts as successful.
                configManager.refreshConfig(force = true)
            } catch (e: Exception) {
                // 配置刷新失败不影响登录
            }

            try {
                UserInfoCache.getInstance(context).saveUser(UserMapper.toUser(response.user))
            } catch (e: Exception) {
                // 用户信息缓存失败不影响登录
            }

            try {
                val userInfoResponse = sessionStoreLazy.value.getCurrentUserInfo()
                try {
                    val apiResponse = userInfoResponse.body()
                    if (userInfoResponse.isSuccessful && apiResponse != null && apiResponse.isSuccess) {
                        val userInfo = apiResponse.data
                        if (userInfo != null) {
                            val memberType = try {
                                // valueOf matches the exact enum constant name, so any other
                                // memberType string throws and falls back to FREE.
                                SubscriptionType.valueOf(userInfo.memberType)
                            } catch (e: IllegalArgumentException) {
                                SubscriptionType.FREE
                            }
                            // Membership is cached only when the HTTP call succeeded, the body is
                            // non-null, isSuccess is true and data is present; otherwise only the
                            // user saved above is cached.
                            UserInfoCache.getInstance(context).saveMembership(memberType, userInfo.memberExpireTime)
                        }
                    }
                } catch (e: Exception) {
                    // 会员信息处理失败不影响登录
                }
            } catch (e: Exception) {
                // 获取用户信息失败不影响登录
            }

            // resendEnabled is set only on the success path, never after a failure.
            resendEnabled.value = true
        }.onFailure { e ->
            Log.e("LoginViewModel", "网易易盾登录接口调用失败", e)
            Log.e("LoginViewModel", "具体错误原因: ${e.message}")
            // The user sees only this generic message; the actual cause goes to the log.
            errorMessage.value = "一键登录失败，请用其他方式登录"
        }
    } catch (e: Exception) {
        Log.e("LoginViewModel", "网易易盾登录流程异常", e)
        Log.e("LoginViewModel", "具体错误原因: ${e.message}")
        errorMessage.value = "一键登录失败，请用其他方式登录"
    } finally {
        // Also runs after the early return above, so loading always ends false.
        loading.value = false
    }
}
