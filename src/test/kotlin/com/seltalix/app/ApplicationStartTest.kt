package com.seltalix.app

import app.auth.EventReporter
import app.quota.SecurePreferences
import app.remoteconfig.ConfigManager
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.local.QuickNoteDatabase
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApplicationStartTest : AppTestBase() {

    @Test
    fun consentedStartHandsOutTheAppsServices() {
        giveConsent()
        restartApplication()
        val koin = GlobalContext.get()
        assertNotNull(koin.get<ConfigManager>())
        assertSame(SecurePreferences.getInstance(app), koin.get<SecurePreferences>())
        assertNotNull(koin.get<QuickNoteApiService>())
        assertSame(QuickNoteDatabase.getDatabase(app), koin.get<QuickNoteDatabase>())
        assertNotNull(koin.get<EventReporter>())
    }

    @Test
    fun sdksStartOnlyAfterConsent() {
        storeConfigWithWeChatAppId()
        SeltaLixApplication.wxApi = null
        restartApplication()
        assertNull("no consent: WeChat must not be registered", SeltaLixApplication.wxApi)

        giveConsent()
        restartApplication()
        assertNotNull("consent given: WeChat is registered from the cached config", SeltaLixApplication.wxApi)
    }
}
