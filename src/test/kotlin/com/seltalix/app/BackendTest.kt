package com.seltalix.app

import app.quota.SecurePreferences
import app.remoteconfig.ConfigManager
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.api.SendCodeRequest
import com.seltalix.app.data.remote.dto.LoginRequest
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/** The app's own Retrofit service and config loader, as Koin builds them, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class BackendTest : AppTestBase() {
    private val phone = "13800138000"
    private val api get() = server.let { GlobalContext.get().get<QuickNoteApiService>() }

    @Test
    fun smsLoginThenUserInfoAndTheEncryptedConfig() = runBlocking {
        server
        assertEquals(200, api.sendVerificationCode(SendCodeRequest(phone)).body()!!.code)
        val login = api.loginWithCode(LoginRequest(phone, server.lastSmsCode(phone)!!)).body()!!
        assertEquals(200, login.code)
        SecurePreferences.getInstance(app).saveTokens(login.data!!.token, login.data!!.refreshToken)

        val me = api.getCurrentUserInfo().body()!!
        assertEquals(phone, me.data!!.phoneNumber)
        assertEquals("FREE", me.data!!.memberType)

        val config = GlobalContext.get().get<ConfigManager>().refreshConfig(force = true).getOrThrow()!!
        assertNotNull(config.oss?.endpoint)
        assertNull(config.aliyunContentSecurity)
    }

    @Test
    fun paymentsStayUnpaid() = runBlocking {
        val userId = logIn(phone).user.id
        val page = OkHttpClient().newCall(Request.Builder().url(server.rootUrl + "/pay?u=$userId&DA=3&method=WECHAT").build()).execute().body!!.string()
        val orderNo = Regex("id=\"orderNo\">([^<]+)<").find(page)!!.groupValues[1]
        val order = api.getPaymentOrder(orderNo).body()!!.data!!
        assertEquals("PENDING", order.status)
        assertNull(order.paidAt)
        assertEquals("FREE", api.getCurrentUserInfo().body()!!.data!!.memberType)
    }

    @Test
    fun wrongCodeIsRefused() = runBlocking {
        server
        api.sendVerificationCode(SendCodeRequest(phone))
        val wrong = if (server.lastSmsCode(phone) == "000000") "111111" else "000000"
        val body = api.loginWithCode(LoginRequest(phone, wrong)).body()!!
        assertNotEquals(200, body.code)
        assertNull(body.data)
    }

    @Test
    fun withoutATokenTheUserRoutesAnswer401() = runBlocking {
        server
        assertEquals(401, api.getCurrentUserInfo().code())
    }
}
