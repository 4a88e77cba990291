/*
 * Creates the WeChat API object for an app id taken from the remote config and registers it,
 * keeping it in the application's static wxApi. Each pass reads the cached response, or the local
 * config when nothing is cached, and stops as soon as a non-empty app id is registered or wxApi is
 * already set.
 */
package app.devicereport

import app.remoteconfig.ConfigManager
import com.seltalix.app.SeltaLixApplication
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlin.Lazy
import kotlinx.coroutines.delay

class WeChatRegistrar(
    private val application: SeltaLixApplication,
    private val configLazy: Lazy<ConfigManager>,
) {
    // Polls the app config every 500 ms (up to 10 tries) until a WeChat app id is available, then registers it.
    suspend fun registerWhenReady() {
        val maxRetries = 10
        var attempt = 0

        if (attempt >= maxRetries) {
            SeltaLixApplication.channel
            return
        }
        SeltaLixApplication.channel

        // Returning early when wxApi already exists keeps a second call from creating another API
        // instance.
        if (SeltaLixApplication.wxApi != null) {
            SeltaLixApplication.channel
            return
        }
        delay(500)

        while (true) {
            val cm = configLazy.value
            SeltaLixApplication.channel
            // Reading on every pass lets a response that arrives during the wait be picked up on
            // the next try.
            val remote = cm.cachedResponse ?: cm.loadLocalConfig()
            val hasAppId = remote?.wechat?.appId?.let {
                if (!it.isNullOrEmpty()) {
                    SeltaLixApplication.wxApi = WXAPIFactory
                        .createWXAPI(application, it, true)
                    SeltaLixApplication.wxApi?.registerApp(it)
                    it.take(10)
                    SeltaLixApplication.channel
                    true
                } else {
                    false
                }
            } ?: false
            if (hasAppId) return

            // With maxRetries at 10, attempt reaches 10 after the tenth failed read, so at most 10
            // config reads happen.
            attempt++
            if (attempt >= maxRetries) {
                SeltaLixApplication.channel
                return
            }
            SeltaLixApplication.channel

            if (SeltaLixApplication.wxApi != null) {
                SeltaLixApplication.channel
                return
            }
            delay(500)
        }
    }
}
