/*
 * Holds the app's remote configuration. refreshConfig hands the work to SecureConfigLoader.
 * saveConfig stores a response as Gson JSON in the "app_config" preferences, along with an update
 * time and a source tag. The getters read cachedResponse first and fall back to loadLocalConfig,
 * which parses the stored JSON and fills that cache. Both the save and load paths copy a non-null
 * limits section into LimitsConfigStore.AppLimits, so that store follows whichever config was last
 * saved or loaded.
 */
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.quota.ConfigDecryptor
import app.quota.DeviceFingerprintManager
import app.quota.LimitsConfigStore

class ConfigManager(private val context: Context, internal val apiService: QuickNoteApiService) {

    /**
     * In-memory copy that every getter prefers over disk. It is filled by loadLocalConfig and
     * reset only by clearConfig, so saveConfig alone does not replace it.
     */
    internal var cachedResponse: AppConfigResponse? = null
    /**
     * Holds the JSON, timestamps, source tag and retry counters in one file, so clearConfig wipes
     * the retry state as well.
     */
    internal val prefs: SharedPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE)
    private val gson = Gson()
    internal val configHelper = DeviceFingerprintManager(context)
    internal val memoryCache = ConfigDecryptor()
    private val listeners = ArrayList<Any>()

    /** Fetches the encrypted config from v2/seltalix/config; a forced refresh skips the cache and the retry pause. */
    suspend fun refreshConfig(force: Boolean): Result<AppConfigResponse?> = SecureConfigLoader(force, this).load()

    /** 后台异步刷新配置 */
    fun refresh() {
        // Starts a new IO scope that nothing keeps, so the job cannot be cancelled from here. The
        // returned Result is dropped, so failures never reach the caller.
        CoroutineScope(Dispatchers.IO).launch { refreshConfig(false) }
    }

    internal fun recordRetry() {
        // Keeps a persistent counter: a stored 2 becomes 3. The count and its timestamp go in one
        // edit so they stay paired, and apply writes asynchronously.
        val retryCount = prefs.getInt("retry_count", 0) + 1
        prefs.edit()
            .putInt("retry_count", retryCount)
            .putLong("last_retry_time", System.currentTimeMillis())
            .apply()
    }

    internal fun saveConfig(config: AppConfigResponse) {
        // cachedResponse is left untouched here, so getters keep returning the previously cached
        // response until clearConfig runs or the cache is still empty.
        val json = gson.toJson(config)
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
            LimitsConfigStore.AppLimits.getInstance(context).saveConfig(it)
        }
    }

    fun clearConfig() {
        prefs.edit().clear().apply()
        // After this, getters fall through to loadLocalConfig, which finds no JSON and returns
        // null.
        cachedResponse = null
    }

    fun getMembershipQuota(): MembershipQuotaConfig? {
        // If cachedResponse exists but this section is null, the elvis re-reads and re-parses the
        // stored JSON on every call.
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

        // A missing tag is accepted and the JSON is still parsed; only a different, non-null tag
        // triggers the wipe.
        if (currentSource != null && currentSource != "v2/seltalix/config") {
            clearConfig()
            return null
        }

        if (json != null) {
            try {
                // A parse failure is caught below and yields null, leaving cachedResponse as it
                // was.
                val config = gson.fromJson(json, AppConfigResponse::class.java)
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
                    LimitsConfigStore.AppLimits.getInstance(context).saveConfig(it)
                }

                return config
            } catch (e: Exception) {
                Log.e(TAG, "解析本地配置失败: ${e.message}", e)
            }
        }
        return null
    }

    companion object {
        private const val TAG = "ConfigManager"

        /** The app's single ConfigManager, as Koin hands it out. */
        fun getInstance(context: Context): ConfigManager = org.koin.core.context.GlobalContext.get().get()
    }
}
