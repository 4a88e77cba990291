/*
 * Fetches the encrypted app config from the backend, decrypts it with a key derived from the
 * request's nonce and timestamp, and stores it through ConfigManager. Unless forced, a fresh local
 * copy skips the network, and a retry counter in manager.prefs throttles repeated failures. Every
 * failure path calls recordRetry, and HTTP or exception failures fall back to the local config
 * when one exists.
 */
package app.remoteconfig

import android.util.Log
import app.quota.DeviceFingerprintManager
import com.seltalix.app.data.model.AppConfigResponse
import com.seltalix.app.data.model.SecureConfigRequest

/** 负责安全配置获取、解密与重试控制。 */
class SecureConfigLoader(
    private val force: Boolean,
    private val manager: ConfigManager
) {
    suspend fun load(): Result<AppConfigResponse?> {
        try {
            // force clears the stored config and bypasses both the cache-age check and the retry
            // throttle.
            if (force) {
                manager.clearConfig()
            } else {
                val prefs = manager.prefs
                val lastUpdateTime = prefs.getLong("last_update_time", 0L)
                // 6 * 60 * 60 * 1000 is 21,600,000 ms, six hours; a missing last_update_time reads
                // as 0, so the cache counts as expired.
                val cacheExpired = System.currentTimeMillis() - lastUpdateTime > 6 * 60 * 60 * 1000
                if (!cacheExpired) {
                    manager.loadLocalConfig()?.let { return Result.success(it) }
                }
                val retryCount = prefs.getInt("retry_count", 0)
                val lastRetryTime = prefs.getLong("last_retry_time", 0L)
                val currentTime = System.currentTimeMillis()
                // After three recorded failures, further fetches wait 300000 ms, five minutes:
                // with retry_count 3 and the last retry 2 minutes ago the network is skipped,
                // while at 6 minutes the counters reset and the fetch proceeds.
                val shouldRetry = if (retryCount >= 3) {
                    val timeSinceLastRetry = currentTime - lastRetryTime
                    if (timeSinceLastRetry >= 300000) {
                        prefs.edit().putInt("retry_count", 0).putLong("last_retry_time", 0L)
                            .apply()
                        true
                    } else {
                        false
                    }
                } else true
                if (!shouldRetry) {
                    // While throttled, a stale local config is still preferred over returning a
                    // failure.
                    val localConfig = manager.loadLocalConfig()
                    return if (localConfig != null) Result.success(localConfig) else Result.failure(
                        Exception("配置加载失败次数过多，请稍后重试")
                    )
                }
            }

            val nonce = manager.configHelper.buildFingerprint()
            val timestamp = System.currentTimeMillis()
            // The same nonce and timestamp are later passed to deriveKey, so they must be captured
            // once here and reused for decryption.
            val request = SecureConfigRequest(nonce, timestamp, "SELTALIX")
            val response = manager.apiService.getSecureConfig(request)
            if (response.isSuccessful && response.body() != null) {
                val apiResponse = response.body()!!
                if (apiResponse.code == 200 && apiResponse.data != null) {
                    // A non-string data value makes this cast throw, which lands in the catch
                    // block below.
                    val encryptedData = apiResponse.data as String
                    val key = DeviceFingerprintManager.deriveKey(nonce, timestamp)
                    val config = manager.memoryCache.decryptConfig(encryptedData, key)
                    if (config != null) {
                        config.yidun?.let {
                            // Logs only the first 8 characters of businessId and whether a secret
                            // key is present, never the key itself.
                            Log.d(
                                "ConfigManager",
                                "易盾配置: businessId=${it.businessId.take(8)}..., hasSecretKey=${it.secretKey.isNotEmpty()}"
                            )
                        }
                        manager.saveConfig(config)
                        // A successful fetch resets the throttle, so later failures start counting
                        // from zero.
                        manager.prefs.edit().putInt("retry_count", 0).putLong("last_retry_time", 0L)
                            .apply()
                        manager.cachedResponse = config
                        return Result.success(config)
                    } else {
                        Log.e("ConfigManager", "❌ 配置解密失败")
                        // Unlike HTTP and exception failures, a failed decryption or a non-200
                        // code returns failure without trying the local config.
                        manager.recordRetry()
                        return Result.failure(Exception("配置解密失败"))
                    }
                } else {
                    Log.e(
                        "ConfigManager",
                        "❌ 安全配置获取失败: code=${apiResponse.code}, message=${apiResponse.message}"
                    )
                    manager.recordRetry()
                    return Result.failure(Exception("配置获取失败: ${apiResponse.message}"))
                }
            } else {
                Log.e("ConfigManager", "❌ 安全配置获取失败: HTTP ${response.code()}")
                Log.e(
                    "ConfigManager",
                    "响应body: ${response.errorBody()?.string()}"
                )
                manager.recordRetry()
                val localConfig = manager.loadLocalConfig()
                if (localConfig != null) {
                    return Result.success(localConfig)
                }
                Log.e("ConfigManager", "无可用配置（后端失败且无缓存）")
                return Result.failure(Exception("服务器连接失败 (HTTP ${response.code()})，请检查网络或服务器状态"))
            }
        } catch (e: Exception) {
            Log.e("ConfigManager", "❌ 网络请求异常: ${e.javaClass.simpleName} - ${e.message}", e)
            manager.recordRetry()
            val localConfig = manager.loadLocalConfig()
            if (localConfig != null) {
                return Result.success(localConfig)
            }
            Log.e("ConfigManager", "无可用配置（网络异常且无缓存）")
            return Result.failure(Exception("无法连接到服务器，请检查网络连接"))
        }
    }
}
