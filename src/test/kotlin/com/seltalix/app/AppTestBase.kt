package com.seltalix.app

import android.content.Context
import org.robolectric.RuntimeEnvironment
import devicekeystore.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Before
import org.koin.core.context.stopKoin

/**
 * Robolectric creates a fresh SeltaLixApplication (which starts Koin) for every test; Koin is global, so each test
 * stops it afterwards. The device key store stand-in is installed before the app opens its secure preferences.
 */
abstract class AppTestBase {
    protected val app: SeltaLixApplication get() = RuntimeEnvironment.getApplication() as SeltaLixApplication

    @Before
    fun installDeviceKeystore() = AndroidKeyStoreStandIn.install()

    @After
    fun stopKoinAfterTest() {
        stopKoin()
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
}
