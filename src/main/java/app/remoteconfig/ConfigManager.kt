package app.remoteconfig

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.model.AppConfigResponse
import com.seltalix.app.data.model.MembershipQuotaConfig
import com.seltalix.app.data.model.OssConfig
import com.seltalix.app.data.model.UrlConfig
import com.seltalix.app.data.model.UserQuotaConfig
import com.seltalix.app.data.model.WeChatConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.quota.ConfigDecryptor
import app.quota.DeviceFingerprintManager
import app.quota.LimitsConfigStore

/**
 * Fetches remote config, keeps the last good response in memory and persists it as JSON in the
 * "app_config" preferences. Getters read memory first, then storage.
 */
class ConfigManager(private val context: Context, private val apiService: QuickNoteApiService) {

    private var cachedResponse: AppConfigResponse? = null
    private val prefs: SharedPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE)
    private val gson = Gson()
    private val configHelper = DeviceFingerprintManager(context)
    private val memoryCache = ConfigDecryptor()
    private val listeners = ArrayList<Any>()

    suspend fun refreshConfig(useEncryption: Boolean): Result<AppConfigResponse> {
        return withContext(Dispatchers.IO) {
            try {
                val deviceId = configHelper.getDeviceId()
                val response = apiService.getConfig(deviceId, useEncryption)
                val data = response.data

                // Both 200 and 0 count as success, but only with non-null data. Any other code, or
                // null data, is a failure and increments the retry counter.
                if ((response.code == 200 || response.code == 0) && data != null) {
                    // Persisting happens before the in-memory copy is replaced. If saving throws,
                    // the catch counts a retry and the old cachedResponse stays.
                    saveConfig(data)
                    cachedResponse = data
                    Result.success(data)
                } else {
                    incrementRetryCount()
                    Log.e(TAG, "Failed to refresh config: ${response.msg}")
                    Result.failure(IllegalStateException("Failed to refresh config: ${response.msg}"))
                }
            } catch (e: Exception) {
                incrementRetryCount()
                Log.e(TAG, "Exception refreshing config", e)
                Result.failure(e)
            }
        }
    }

    private fun incrementRetryCount() {
        // Read-modify-write with apply(). Two concurrent failures can both read the same old value
        // and store the same count.
        val retryCount = prefs.getInt("retry_count", 0) + 1
        prefs.edit()
            .putInt("retry_count", retryCount)
            .putLong("last_retry_time", System.currentTimeMillis())
            .apply()
    }

    private fun saveConfig(config: AppConfigResponse) {
        val json = gson.toJson(config)
        // config_source tags the stored JSON. loadLocalConfig wipes storage when it finds a
        // different non-null tag.
        prefs.edit()
            .putString("app_config_json", json)
            .putLong("last_update_time", System.currentTimeMillis())
            .putString("config_source", "v2/seltalix/config")
            .apply()

        val urlConfig = config.urls
        if (urlConfig != null) {
            urlConfig.privacyPolicy?.take(80)
            urlConfig.userAgreement?.take(80)
            urlConfig.personalInfoList?.take(80)
            urlConfig.paymentAgreement?.take(80)
            urlConfig.onlineService?.take(80)

            urlConfig.privacyPolicy?.contains("seltalix") == true ||
                urlConfig.userAgreement?.contains("seltalix") == true ||
                urlConfig.personalInfoList?.contains("seltalix") == true ||
                urlConfig.paymentAgreement?.contains("seltalix") == true
        }

        // 同步更新 LimitsConfigStore
        config.limits?.let {
            // Every successful save also overwrites the limits in LimitsConfigStore. A response
            // without limits leaves the stored limits untouched.
            LimitsConfigStore.AppLimits.getInstance(context).saveConfig(it)
        }
    }

    fun clearConfig() {
        // Clears every key in this preferences file, not only the JSON: retry_count,
        // last_retry_time and last_update_time too.
        prefs.edit().clear().apply()
        cachedResponse = null
    }

    fun getMembershipQuota(): MembershipQuotaConfig? {
        // A null field in the in-memory response also falls through to loadLocalConfig, which
        // rereads and reparses storage.
        return cachedResponse?.membershipQuota ?: loadLocalConfig()?.membershipQuota
    }

    fun getOssConfig(): OssConfig? {
        return cachedResponse?.oss ?: loadLocalConfig()?.oss
    }

    fun getUrlConfig(): UrlConfig? {
        val urlConfig = cachedResponse?.urls ?: loadLocalConfig()?.urls
        if (urlConfig != null) {
            urlConfig.privacyPolicy?.take(50)
            urlConfig.userAgreement?.take(50)
            urlConfig.personalInfoList?.take(50)
            urlConfig.paymentAgreement?.take(50)
            urlConfig.onlineService?.take(50)
        }
        return urlConfig
    }

    fun getUserQuotaConfig(): UserQuotaConfig? {
        return cachedResponse?.userQuota ?: loadLocalConfig()?.userQuota
    }

    fun getWeChatConfig(): WeChatConfig? {
        val wechat = cachedResponse?.wechat ?: loadLocalConfig()?.wechat
        if (wechat != null) {
            try {
                if (wechat.appId.isNotEmpty()) wechat.appId.take(8)
            } catch (e: Exception) {
            }

            try {
                wechat.appSecret.isNotEmpty()
            } catch (e: Exception) {
            }
        }
        return wechat
    }

    /**
     * 加载本地存储的配置
     */
    fun loadLocalConfig(): AppConfigResponse? {
        val json = prefs.getString("app_config_json", null)
        val currentSource = prefs.getString("config_source", null)

        // A missing tag (null) is accepted. Only a stored tag that differs wipes all config and
        // returns null.
        if (currentSource != null && currentSource != "v2/seltalix/config") {
            clearConfig()
            return null
        }

        if (json != null) {
            try {
                val config = gson.fromJson(json, AppConfigResponse::class.java)
                // Loading replaces the in-memory copy, so later getters skip storage while the
                // field they read is non-null.
                cachedResponse = config

                val urlConfig = config.urls
                if (urlConfig != null) {
                    urlConfig.privacyPolicy?.take(50)
                    urlConfig.userAgreement?.take(50)

                    urlConfig.privacyPolicy?.contains("seltalix") == true ||
                        urlConfig.userAgreement?.contains("seltalix") == true
                }

                // 初始化 LimitsConfigStore
                config.limits?.let {
                    // Each successful local load rewrites LimitsConfigStore, so it matches
                    // whatever was last read from storage.
                    LimitsConfigStore.AppLimits.getInstance(context).saveConfig(it)
                }

                return config
            } catch (e: Exception) {
                // A parse failure is only logged. The method returns null and leaves
                // cachedResponse as it was.
                Log.e(TAG, "解析本地配置失败: ${e.message}", e)
            }
        }
        return null
    }

    companion object {
        private const val TAG = "ConfigManager"
    }
}
