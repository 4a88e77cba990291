/*
 * Runs WeChat authorization-code login as an extension on LoginViewModel. It sets loading, may
 * stop early when an existing session doesn't need replacing, builds a DeviceInfoDTO and calls the
 * auth repository. On success it stores tokens and the user id, binds and clears the local
 * database, then refreshes remote config, caches the user and fetches membership. Each of those
 * last three steps has its own try, so a failure there doesn't abort the login. Errors in the main
 * path go to errorMessage, and loading is reset in finally on every exit, including early returns.
 */
package app.login2

import android.app.Application
import android.os.Build
import android.util.Log
import com.seltalix.app.SeltaLixApplication
import com.seltalix.app.data.api.YidunLoginRequest
import com.seltalix.app.data.model.SubscriptionType
import app.quota.UserInfoCache
import app.remoteconfig.ConfigManager
import com.seltalix.app.utils.UserMapper
import kotlin.LazyThreadSafetyMode

/**
 * 微信授权码登录核心协程逻辑
 */
suspend fun LoginViewModel.runWeChatLogin(wechatCode: String) {
    // Only Exception is caught here; the finally block still runs for the early returns inside the
    // try.
    try {
        loading.setValue(true)

        // 已有 Token 时由 logoutCoroutine() 判断是否需要重新登录，不需要则跳过登录
        val hasExistingToken = cacheRepositoryLazy.value.isLoggedIn()
        if (hasExistingToken) {
            // When logoutCoroutine returns false, the flow ends before any device data is
            // collected or the login API is called.
            if (!logoutCoroutine()) {
                return
            }
            // Token 已过期或需要重新登录，继续走微信登录流程
        }

        val deviceId = database.getOrCreateDeviceId()
        val application = getApplication<Application>()
        val app = application as? SeltaLixApplication
        val oaid = com.bumptech.glide.f_2.X()
        val systemVersion = com.bumptech.glide.f_2.V()
        val deviceModel = com.bumptech.glide.f_2.j0()
        val deviceBrand = com.bumptech.glide.f_2.T(application)
        val screenWidth = com.bumptech.glide.f_2.i0(application)
        val screenHeight = com.bumptech.glide.f_2.h0(application)
        val screenDensity = com.bumptech.glide.f_2.W(application)
        com.bumptech.glide.f_2.b0()
        val networkType = com.bumptech.glide.f_2.f0(application)
        val manu = Build.MANUFACTURER
        val chan = SeltaLixApplication.channel
         val chan2 = SeltaLixApplication.channel
        val chan5 = app?.resolveChannel()

        // Arguments are positional, so their order must match the DTO constructor; the two nulls
        // fill the slots between screen density and network type.
        val deviceInfo = YidunLoginRequest.DeviceInfoDTO(
            "Android",
            systemVersion,
            deviceModel,
            deviceBrand,
            screenWidth,
            screenHeight,
            screenDensity,
            null,
            null,
            networkType,
            manu,
            chan2,
            chan5,
            oaid
        )

        deviceInfo.deviceModel
        deviceInfo.deviceBrand
        deviceInfo.channel
        deviceInfo.ip

        val loginResult = authRepositoryLazy.value.loginWithWeChat(wechatCode, deviceId, deviceInfo)

        // The lambda is inline, so this return exits runWeChatLogin itself, which means getOrThrow
        // below only runs on success.
        loginResult.onFailure { throwable ->
            Log.e("LoginViewModel", "微信登录接口调用失败", throwable)
            errorMessage.setValue(throwable.message ?: "微信登录失败")
            return
        }

        val response = loginResult.getOrThrow()
        val userId = response.user.id.toString()
        val accessToken = response.token
        val refreshToken = response.refreshToken

        // 1. 成功后保存 Token 和用户 ID
        cacheRepository.saveTokens(accessToken, refreshToken ?: "")
        cacheRepositoryLazy.value.saveUserId(userId)

        // 2. 更新数据库绑定（根据 userId）
        database.login(userId)
        clearLocalDatabase()

        // 3. 同步远程配置，失败不影响登录
        try {
            // The lazy delegate is local, so ConfigManager is built on its first access in the
            // next line; any refresh error is dropped silently.
            val configManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ConfigManager(getApplication(), sessionStoreLazy.value) }
            configManager.refreshConfig(true)
        } catch (configError: Exception) {
        }

        // 4. 保存用户基础信息到本地
        try {
            UserInfoCache.getInstance(getApplication<Application>()).saveUser(UserMapper.toUser(response.user))
        } catch (saveError: Exception) {
        }

        // 5. 拉取会员状态
        try {
            val qimService = sessionStoreLazy.value
            val userInfoResponse = qimService.getCurrentUserInfo()
            // Membership is written only when the HTTP call succeeds, the body's isSuccess is true
            // and data is non-null; otherwise nothing is saved.
            if (userInfoResponse.isSuccessful) {
                val userInfoApiResponse = userInfoResponse.body()
                if (userInfoApiResponse != null && userInfoApiResponse.isSuccess) {
                    val user = userInfoResponse.body()?.data
                    if (user != null) {
                        // 写入会员信息
                        val accountStore = UserInfoCache.getInstance(getApplication<Application>())
                        // valueOf needs an exact constant name, so any unmatched string falls back
                        // to FREE.
                        val memberType = try {
                            SubscriptionType.valueOf(user.memberType)
                        } catch (e: IllegalArgumentException) {
                            SubscriptionType.FREE
                        }
                        accountStore.saveMembership(
                            memberType = memberType,
                            expireTime = user.memberExpireTime
                        )
                    }
                }
            }
        } catch (userInfoError: Exception) {
            // 不阻塞主流程
        }

        // 6. 通知登录成功
        resendEnabled.setValue(true)
    } catch (throwable: Exception) {
        Log.e("LoginViewModel", "微信登录流程异常", throwable)
        errorMessage.setValue(throwable.message ?: "微信登录失败")
    } finally {
        // Runs on success, failure and early return alike, so the loading state is never left on.
        loading.setValue(false)
    }
}
