/*
 * Sets up the QuickLogin SDK for one-tap phone login, but only after the user has agreed to the
 * privacy terms. initSdk reads that consent flag from SharedPreferences, then gets the business
 * and secret values from the ConfigManager, preferring the cached response over the local config.
 * It initializes the SDK singleton and tries to set the key and id by reflection. It then sets a
 * prefetch timeout and debug mode. Every failure is logged and swallowed, so callers must check
 * quickLogin for null.
 */
package app.auth

import android.app.Application
import android.content.Context
import android.util.Log
import app.remoteconfig.ConfigManager
import com.netease.nis.quicklogin.QuickLogin

class PhoneAuthService(
    private val context: Context,
    private val configManager: ConfigManager?
) {
    var quickLogin: QuickLogin? = null

    /** The number the SDK's prefetch gave (masked); the one-tap login sends it with the token. */
    var quickLoginClass: String? = null

    /**
     * 初始化网易易盾SDK
     * 隐私协议同意后才初始化
     * 先从配置获取businessId、secretId和secretKey，然后进行初始化
     */
    fun initSdk() {
        try {
            // 检查隐私协议是否已同意
            val sharedPrefs = context.getSharedPreferences("privacy_consent_prefs", Context.MODE_PRIVATE)
            // A missing key counts as no consent, so quickLogin stays null until consent is stored
            // as true.
            val hasConsent = sharedPrefs.getBoolean("has_consent", false)
            if (!hasConsent) {
                return
            }
            
            // 优先使用缓存配置中的易盾配置，否则从本地配置加载
            val yidunConfig = configManager?.let { it.cachedResponse?.yidun ?: it.loadLocalConfig()?.yidun }
            
            // A null configManager, or no yidun section in either source, skips the setup
            // silently.
            if (yidunConfig != null) {
                val businessId = yidunConfig.businessId
                val secretId = yidunConfig.secretId
                val secretKey = yidunConfig.secretKey
                
                // 初始化易盾SDK
                quickLogin = QuickLogin.getInstance()
                // If applicationContext is not an Application, this cast throws, and the outer
                // catch logs the error after quickLogin has already been assigned.
                val appContext = context.applicationContext as Application
                
                // 使用默认方式初始化（businessId方式）
                quickLogin?.init(
                    appContext,
                    businessId
                )
                
                // 尝试通过反射设置appKey和appId（如果SDK支持）
                try {
                    // This local holds the SDK object's runtime class and shadows the String field
                    // of the same name.
                    val quickLoginClass = quickLogin?.javaClass
                    // Both lookups happen before any invoke, so if setAppId is absent, setAppKey
                    // is not called either.
                    val setAppKeyMethod = quickLoginClass?.getMethod("setAppKey", String::class.java)
                    val setAppIdMethod = quickLoginClass?.getMethod("setAppId", String::class.java)
                    
                    // appKey应该填写secretKey
                    setAppKeyMethod?.invoke(quickLogin, secretKey)
                    // appId应该填写secretId
                    setAppIdMethod?.invoke(quickLogin, secretId)
                } catch (e: NoSuchMethodException) {
                    // 当前SDK不支持setAppKey/setAppId方法
                } catch (e: Exception) {
                    Log.e("QuickNote", "[PhoneAuthService] 设置appKey/appId失败", e)
                }
                // This runs whether or not the reflective setters succeeded.
                quickLogin?.setPrefetchNumberTimeout(5000)
                quickLogin?.setDebugMode(true)
            }
        } catch (e: Exception) {
            Log.e("QuickNote", "[PhoneAuthService] 网易易盾SDK初始化失败", e)
            // 记录错误但不抛出
        }
    }
}
