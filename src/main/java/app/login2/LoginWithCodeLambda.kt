/*
 * Runs SMS-code login for a LoginViewModel. It sets loading, logs out any saved session, collects
 * device details into a DeviceInfoDTO and calls the auth repository. On success it saves the
 * tokens and user id, marks the database as logged in and wipes local data on the IO dispatcher.
 * It then tries a forced config refresh and caching of the user, ignoring failures from either.
 * Failures set errorMessage, and loading is cleared in finally on every path.
 */
package app.login2

import android.app.Application
import android.os.Build
import com.seltalix.app.SeltaLixApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.LazyThreadSafetyMode
import com.seltalix.app.utils.UserMapper

/**
 * 使用短信验证码登录
 */
internal suspend fun LoginWithCodeLambda(mobile: String, viewModel: LoginViewModel, code: String) {
    viewModel.loading.setValue(true)
    
    try {
        // 已保存登录凭证时先处理现有登录，处理失败则中止本次登录
        if (viewModel.cacheRepository.isLoggedIn()) {
            // A failed logout ends the attempt before any network call; finally still runs after
            // this return.
            if (!viewModel.logoutCoroutine()) {
                viewModel.loading.setValue(false)
                return
            }
        }

        // 获取设备ID
        val deviceId = viewModel.database.getOrCreateDeviceId()
        
        // 构建DeviceInfoDTO对象
        val application = viewModel.getApplication<Application>() as? SeltaLixApplication
        val appVersion = com.bumptech.glide.f_2.X()
        val osVersion = com.bumptech.glide.f_2.V()
        val deviceModel = com.bumptech.glide.f_2.j0()
        val resolution = com.bumptech.glide.f_2.T(viewModel.getApplication<Application>())
        val deviceWidth = com.bumptech.glide.f_2.i0(viewModel.getApplication<Application>())
        val deviceHeight = com.bumptech.glide.f_2.h0(viewModel.getApplication<Application>())
        val imei = com.bumptech.glide.f_2.W(viewModel.getApplication<Application>())
        com.bumptech.glide.f_2.b0()
        val androidId = com.bumptech.glide.f_2.f0(viewModel.getApplication<Application>())
        val deviceBrand = Build.MANUFACTURER
            val channel = SeltaLixApplication.channel
            val marketChannel = SeltaLixApplication.channel
            val ipAddress = application?.resolveChannel()
        
        // Arguments are positional, so their order must match the DTO constructor's parameter
        // order.
        val deviceInfo = com.seltalix.app.data.api.YidunLoginRequest.DeviceInfoDTO(
            "Android",
            osVersion,
            deviceModel,
            resolution,
            deviceWidth,
            deviceHeight,
            imei,
            null,
            null,
            androidId,
            deviceBrand,
            marketChannel,
            ipAddress,
            appVersion
        )
        
        // 调用认证仓库的短信登录方法
        val result = viewModel.authRepository.loginWithCode(
            phone = mobile,
            code = code,
            physicalDeviceId = deviceId,
            deviceInfo = deviceInfo
        )
        
        if (result.isSuccess) {
            // Cannot throw here, because isSuccess was checked first.
            val loginResult = result.getOrThrow()
            
            // 登录成功，保存token和用户信息
            val userId = loginResult.user.id.toString()
            
            // 保存token和refreshToken
            val securePrefs = viewModel.cacheRepository
            // A missing refresh token is stored as an empty string.
            securePrefs.saveTokens(loginResult.token, loginResult.refreshToken ?: "")
            
            viewModel.cacheRepository.saveUserId(userId)
            viewModel.database.login(userId)

            // 登录成功后清除本地数据库数据
            withContext(Dispatchers.IO) { clearAllDataLambda(viewModel) }

            // 登录后强制刷新远程配置，失败时忽略
            try {
                // The lazy initializer runs on first access, on the next line, so an exception
                // from getInstance is also caught by this try.
                val configManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                    app.remoteconfig.ConfigManager.getInstance(viewModel.getApplication<Application>())
                }
                configManager.refreshConfig(force = true)
            } catch (e: Exception) {
            }

            // 保存用户信息到创作账号，与其他登录方式保持一致，失败时忽略
            try {
                val authManager = app.quota.UserInfoCache.getInstance(viewModel.getApplication<Application>())
                // 将数据模型的User转换为领域模型的User
                val userModel = UserMapper.toUser(loginResult.user)
                authManager.saveUser(userModel)
            } catch (e: Exception) {
            }
            
            // Set only on success; a failed login leaves resendEnabled unchanged.
            viewModel.resendEnabled.setValue(true)
        } else {
            val error = result.exceptionOrNull()
            // A failure result that carries no exception sets no error message.
            if (error != null) {
                android.util.Log.e("LoginViewModel", "登录接口调用失败", error)
                viewModel.errorMessage.setValue(error.message ?: "登录失败")
            }
        }
    } catch (e: Exception) {
        // Exceptions from any step, including logoutCoroutine, are shown as an error message
        // and not rethrown.
        android.util.Log.e("LoginViewModel", "登录流程异常", e)
        viewModel.errorMessage.setValue(e.message ?: "登录失败")
    } finally {
        // Also runs after the early return on failed logout and after a caught exception, so
        // loading never stays true.
        viewModel.loading.setValue(false)
    }
}
