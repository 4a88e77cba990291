package com.seltalix.app

import android.content.Context
import app.quota.LimitsConfigStore
import app.quota.SecurePreferences
import app.quota.UserInfoCache
import com.seltalix.app.data.local.QuickNoteDatabase
import devicekeystore.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Before
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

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

    private object QuickNoteDatabaseInstance {
        fun get(): QuickNoteDatabase? =
            QuickNoteDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.get(null) as QuickNoteDatabase?
    }
}
