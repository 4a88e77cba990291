/*
 * Runs process startup: it installs a crash handler, starts Koin with appModule and registers
 * SecureWindowCallbacks. Glide setup and all background services run only when the stored consent
 * flag is true. initServices runs its steps in a fixed order: ConfigManager is loaded from local
 * storage before refresh and before the WX step reads it, and Koin must already be started for
 * every inject. Each step has its own try/catch, so a failing step is logged and the later ones
 * still run.
 */
package com.seltalix.app

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import app.auth.EventReporter
import app.devicereport.AppConfigPrefetcher
import app.devicereport.CrashHandler
import app.devicereport.DeviceInfoReporter
import app.devicereport.OaidCallback
import app.devicereport.SecureWindowCallbacks
import app.devicereport.TimestampUpdater
import app.devicereport.UserInfoSyncer
import app.devicereport.WeChatRegistrar
import app.quota.SecurePreferences
import app.remoteconfig.ConfigManager
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.request.RequestOptions
import com.seltalix.app.di.appModule
import com.seltalix.app.util.QuickNoteGlideModule
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.commonsdk.UMConfigure
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin

class SeltaLixApplication : Application(), KoinComponent {

    companion object {
        @Volatile
        var initialized = false

        @Volatile
        var channel: String? = null

        /**
         * Assigned synchronously in initServices only when an app id is already available;
         * otherwise it stays null there and registration is left to WeChatRegistrar.
         */
        @Volatile
        var wxApi: IWXAPI? = null
    }

    /**
     * Makes every inject() in this class resolve from the global container, which exists only
     * after startKoin in onCreate has run.
     */
    override fun getKoin(): Koin {
        return GlobalContext.get()
    }

    /**
     * Set at the very start of initServices, before any service step runs.
     */
    @Volatile
    internal var startupStarted = false

    override fun onCreate() {
        super.onCreate()

        // The previous default handler is captured and handed to CrashHandler before anything else
        // starts, so crashes during Koin start and service setup already go through it.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(defaultHandler))

        // Must come before initServices, whose inject calls need the started container.
        startKoin {
            androidContext(this@SeltaLixApplication)
            modules(appModule)
        }

        registerActivityLifecycleCallbacks(SecureWindowCallbacks())

        // 预读渠道信息（不初始化SDK）
        try {
            val channel = resolveChannel()
            if ("".isNotEmpty()) {
                UMConfigure.preInit(this, "", channel)
            }
        } catch (_: Exception) {}

        // 隐私同意检查
        if (isAgreed(this)) {
            // 已同意：初始化并启动所有服务
            initAndStart()
            initServices()
        }
        // 未同意：不初始化，不启动任何服务
    }

    // ===== 同意流程 =====

    private fun isAgreed(context: Context): Boolean {
        // The flag defaults to false, so a fresh install or cleared data skips both initAndStart
        // and initServices.
        val prefs = context.getSharedPreferences("privacy_consent_prefs", Context.MODE_PRIVATE)
        return prefs.getBoolean("has_consent", false)
    }

    internal fun initAndStart() {
        // Glide 初始化
        try {
            // Any exception here is swallowed, so a Glide setup failure never stops the consent
            // path.
            QuickNoteGlideModule.enabled = true
            val glideBuilder = GlideBuilder()
            glideBuilder.setDefaultRequestOptions(RequestOptions())
            Glide.init(this, glideBuilder)
        } catch (_: Exception) {}
    }

    // ===== 渠道解析 =====

    internal fun resolveChannel(): String {
        // Lookup order is a non-empty cached "channel" in these prefs (mode 0 is private), then
        // non-empty UMENG_CHANNEL manifest meta-data, then "seltalix". For example, with no cache
        // and no meta-data the result is "seltalix". Nothing here writes the cache.
        val prefs = getSharedPreferences("seltalix_event_report", 0)
        val cached = prefs.getString("channel", null)
        if (!cached.isNullOrEmpty()) return cached
        return try {
            val appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            val metaData = appInfo.metaData
            metaData?.getString("UMENG_CHANNEL")?.takeIf { it.isNotEmpty() } ?: "seltalix"
        } catch (_: Exception) {
            "seltalix"
        }
    }

    // ===== 服务初始化 =====

    internal fun initServices() {
        startupStarted = true

        // 0. AppConfig — 内存初始化 + 源变化时清除 + 后台刷新
        try {
            val acm by inject<ConfigManager>()
            // A null source, as on first run, keeps the cache. Any other stored path, for example
            // an older endpoint, clears it before loadLocalConfig, so config from a different
            // source is never loaded into memory.
            val prevSource = acm.prefs.getString("config_source", null)
            if (prevSource != null && prevSource != "v2/seltalix/config") {
                acm.clearConfig()  // 源变了，清旧缓存，后续 refresh 拉新的
            }
            acm.loadLocalConfig()  // 内存初始化
        } catch (e: Exception) { Log.e("SeltaLixApp", "", e) }
        // Kept in a separate try so a failed local load still lets the refresh start.
        try {
            val acm by inject<ConfigManager>()
            acm.refresh()  // 后台异步刷新新配置
        } catch (e: Exception) { Log.e("SeltaLixApp", "", e) }

        // 1. 友盟SDK
        try {
            val chName = resolveChannel()
            try {
                // Has its own try so a failing policy submission does not skip UMConfigure.init
                // below.
                UMConfigure.submitPolicyGrantResult(this@SeltaLixApplication, true)
            } catch (_: Exception) {}
            UMConfigure.init(
                this@SeltaLixApplication,
                "",
                chName,
                UMConfigure.DEVICE_TYPE_PHONE, ""
            )
            UMConfigure.setLogEnabled(false)
            UMConfigure.setEncryptEnabled(true)
            UMConfigure.getOaid(this@SeltaLixApplication, OaidCallback(this@SeltaLixApplication))
        } catch (e: Exception) { Log.e("SeltaLixApp", "", e) }

        // 2. WX SDK — registerApp 同步调用，优先用缓存配置
        try {
            val acm by inject<ConfigManager>()
            // Prefers the in-memory response and falls back to reading local config. When that
            // yields no appId, registration moves to an IO coroutine that reuses the already
            // resolved manager through lazyOf.
            val wxCfg = acm.cachedResponse ?: acm.loadLocalConfig()
            val wxId = wxCfg?.wechat?.appId
            if (!wxId.isNullOrEmpty()) {
                wxApi = WXAPIFactory.createWXAPI(this@SeltaLixApplication, wxId, true)
                wxApi?.registerApp(wxId)
            } else {
                CoroutineScope(Dispatchers.IO).launch {
                    WeChatRegistrar(this@SeltaLixApplication, lazyOf(acm)).registerWhenReady()
                }
            }
        } catch (e: Exception) { Log.e("SeltaLixApp", "", e) }

        // 3. TimestampUpdater — 更新时间戳
        try {
            // Each service gets a fresh CoroutineScope on Dispatchers.IO that is tied to no
            // lifecycle. The surrounding try only covers launching; an exception thrown inside the
            // coroutine goes to the thread's uncaught-exception handler, which is the CrashHandler
            // installed in onCreate.
            CoroutineScope(Dispatchers.IO).launch {
                TimestampUpdater(this@SeltaLixApplication).update()
            }
        } catch (e: Exception) { Log.e("SeltaLixApp", "", e) }

        // 4. AppConfigPrefetcher
        try {
            CoroutineScope(Dispatchers.IO).launch {
                AppConfigPrefetcher(this@SeltaLixApplication).prefetch()
            }
        } catch (e: Exception) { Log.e("SeltaLixApp", "", e) }

        // 5. DeviceInfoReporter
        try {
            CoroutineScope(Dispatchers.IO).launch {
                DeviceInfoReporter(this@SeltaLixApplication, false).report()
            }
        } catch (e: Exception) { Log.e("SeltaLixApp", "", e) }

        // 6. UserInfoSyncer
        try {
            CoroutineScope(Dispatchers.IO).launch {
                UserInfoSyncer(this@SeltaLixApplication).syncUserInfo()
            }
        } catch (e: Exception) { Log.e("SeltaLixApp", "", e) }

        // 7. EventReporter — 启动后台任务
        try {
            val er by inject<EventReporter>()
            // Runs before the startup event below is tracked.
            er.startBackgroundTasks()
        } catch (e: Exception) { Log.e("SeltaLixApp", "", e) }

        // 8. 应用启动埋点
        try {
            val reporter by inject<EventReporter>()
            val tokenManager by inject<SecurePreferences>()
            // The userId comes from SecurePreferences and is read at this moment, so it reflects
            // whatever login state is stored at startup.
            reporter.track("", "SeltaLixApplication", userId = tokenManager.getUserId())
        } catch (e: Exception) { Log.e("SeltaLixApp", "", e) }
    }
}
