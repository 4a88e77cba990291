package com.seltalix.app

import android.content.Context
import android.os.Looper
import app.quota.LimitsConfigStore
import app.quota.QuotaManager
import app.quota.SecurePreferences
import app.quota.UserInfoCache
import com.google.gson.Gson
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.api.SendCodeRequest
import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.model.AppConfigResponse
import com.seltalix.app.data.model.AzureSpeechConfig
import com.seltalix.app.data.model.UserQuotaConfig
import com.seltalix.app.data.model.WeChatConfig
import com.seltalix.app.data.remote.dto.LoginRequest
import com.seltalix.app.data.remote.dto.LoginResponse
import devicekeystore.AndroidKeyStoreStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

/**
 * Robolectric creates a fresh SeltaLixApplication (which starts Koin) for every test; Koin and the app's singletons
 * are process-wide, so each test starts from none. The device key store stand-in is installed before the app opens
 * its secure preferences. A test that touches [server] gets its own stand-in backend, and the app is pointed at it.
 */
abstract class AppTestBase {
    protected val app: SeltaLixApplication get() = RuntimeEnvironment.getApplication() as SeltaLixApplication

    private var started: StubServer? = null
    protected open fun newServer() = StubServer()
    protected val server: StubServer
        get() = started ?: newServer().start().also {
            started = it
            System.setProperty("seltalix.api.baseUrl", it.baseUrl)
        }

    @Before
    fun freshProcessState() {
        AndroidKeyStoreStandIn.install()
        QuickNoteDatabaseInstance.get()?.close()
        for (owner in listOf(SecurePreferences::class.java, UserInfoCache::class.java, LimitsConfigStore::class.java, QuickNoteDatabase::class.java)) {
            owner.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        }
        SeltaLixApplication.wxApi = null
        // Work the previous test left running may still reach for the singletons: make the token store now, on this
        // test's app, and start Koin again so that nothing it resolved before this reset stays in it.
        SecurePreferences.getInstance(app)
        restartApplication()
    }

    @After
    fun stopAppAndServer() {
        stopKoin()
        started?.stop()
        System.clearProperty("seltalix.api.baseUrl")
    }

    /** Records the user's privacy consent as the consent dialog does. */
    protected fun giveConsent() {
        app.getSharedPreferences("privacy_consent_prefs", Context.MODE_PRIVATE).edit().putBoolean("has_consent", true).commit()
    }

    /** Runs the application's start again, as on the next launch, with what the test stored. */
    protected fun restartApplication() {
        stopKoin()
        app.onCreate()
    }

    /** Logs in with the SMS code through the app's own service and keeps the session as the app's login does. */
    protected fun logIn(phone: String = "13800138000"): LoginResponse = runBlocking {
        val api = server.let { GlobalContext.get().get<QuickNoteApiService>() }
        api.sendVerificationCode(SendCodeRequest(phone))
        val login = api.loginWithCode(LoginRequest(phone, server.lastSmsCode(phone)!!)).body()!!.data!!
        SecurePreferences.getInstance(app).apply {
            saveTokens(login.token, login.refreshToken)
            saveUserId(login.user.id.toString())
        }
        QuotaManager.getInstance(app).login(login.user.id.toString())
        login
    }

    /** How far each round of [waitFor] moves the main looper's clock (for the app's delayed posts); none: what is due now. */
    protected open val waitStep: Duration = Duration.ZERO

    /** Runs the main looper, while the app's background work goes on, until [value] gives something (not a Boolean: use [waitUntil]). */
    protected fun <T : Any> waitFor(what: String, timeoutMs: Long = 15_000, value: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            if (waitStep.isZero) shadowOf(Looper.getMainLooper()).idle() else shadowOf(Looper.getMainLooper()).idleFor(waitStep)
            value()?.let { return it }
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Runs the main looper as [waitFor] does until [done] holds. */
    protected fun waitUntil(what: String, timeoutMs: Long = 15_000, done: () -> Boolean) {
        waitFor(what, timeoutMs) { true.takeIf { done() } }
    }

    /** A cached remote config naming a WeChat app id, as a previous run left it. */
    protected fun storeConfigWithWeChatAppId() {
        val config = Gson().fromJson("{}", AppConfigResponse::class.java).copy(
            azureSpeech = Gson().fromJson("{}", AzureSpeechConfig::class.java),
            userQuota = Gson().fromJson("{}", UserQuotaConfig::class.java),
            wechat = WeChatConfig(appId = "wx0123456789", appSecret = "")
        )
        app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
            .putString("app_config_json", Gson().toJson(config))
            .putLong("last_update_time", System.currentTimeMillis())
            .putString("config_source", "v2/seltalix/config")
            .commit()
    }

    private object QuickNoteDatabaseInstance {
        fun get(): QuickNoteDatabase? =
            QuickNoteDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.get(null) as QuickNoteDatabase?
    }
}
