package com.seltalix.app

import android.content.Context
import app.auth.EventReporter
import app.quota.SecurePreferences
import app.remoteconfig.ConfigManager
import com.google.gson.Gson
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.model.AppConfigResponse
import com.seltalix.app.data.model.AzureSpeechConfig
import com.seltalix.app.data.model.UserQuotaConfig
import com.seltalix.app.data.model.WeChatConfig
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

    private fun storeConfigWithWeChatAppId() {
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
}
