package com.seltalix.app.auth

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.quota.QuotaManager
import app.quota.SecurePreferences
import app.quota.UserInfoCache
import app.remoteconfig.ConfigManager
import com.netease.nis.quicklogin.QuickLogin
import com.seltalix.app.AppTestBase
import com.seltalix.app.R
import com.seltalix.app.ui.auth.CodeLoginActivity
import com.seltalix.app.ui.auth.LoginActivity
import com.seltalix.app.ui.profile.UnregisterAccountActivity
import com.seltalix.app.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Sign-in (one-tap, SMS code, WeChat) and account deletion from the screens the user reaches, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class AuthTest : AppTestBase() {
    private val phone = "13800138000"

    private fun loadConfig() = runBlocking { GlobalContext.get().get<ConfigManager>().refreshConfig(force = true).getOrThrow() }

    private fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent ?: Intent(app, type)).setup().get()

    private val token get() = SecurePreferences.getInstance(app).getAccessToken()

    private fun CodeLoginActivity.type(phoneNumber: String, code: String, agree: Boolean) {
        binding.etPhone.setText(phoneNumber)
        binding.etCode.setText(code)
        binding.checkboxAgreement.isChecked = agree
    }

    /** Logs in on the code login screen as the user does: number, send code, the code the SMS brought, agree, log in. */
    private fun logInWithSmsCode(): CodeLoginActivity {
        val screen = start(CodeLoginActivity::class.java)
        screen.binding.etPhone.setText(phone)
        screen.binding.btnSendCode.performClick()
        waitUntil("the SMS code") { server.lastSmsCode(phone) != null }
        waitUntil("the countdown") { screen.binding.btnSendCode.text.toString() == "60秒后重试" }

        screen.type(phone, server.lastSmsCode(phone)!!, agree = true)
        screen.binding.btnLogin.performClick()
        waitUntil("the login") { screen.isFinishing }
        return screen
    }

    @Test
    fun smsCodeLogin() {
        server
        logInWithSmsCode()
        assertTrue(SecurePreferences.getInstance(app).isLoggedIn())
        assertNotNull(token)
        val user = UserInfoCache.getInstance(app).getUser()!!
        assertEquals(phone, user.phone)
        assertEquals("用户8000", user.nickname)
    }

    @Test
    fun oneTapLoginThroughTheQuickLoginSdk() {
        server
        giveConsent()
        loadConfig()
        val screen = start(LoginActivity::class.java)
        // The config does not agree for the user: the SDK's token waits for the agreement prompt.
        waitUntil("the agreement prompt") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_continue)!!.performClick()
        waitUntil("the one-tap login") { screen.isFinishing }

        assertNotNull(token)
        assertEquals(QuickLogin.STAND_IN_NUMBER, UserInfoCache.getInstance(app).getUser()!!.phone)
    }

    /** What WeChat sends back for [request] (the intent the app started WeChat with): its code, as the SDK reads it. */
    private fun weChatAnswer(request: Intent, code: String): Intent {
        val resp = SendAuth.Resp().apply {
            errCode = BaseResp.ErrCode.ERR_OK
            transaction = request.getStringExtra("_wxapi_basereq_transaction")
            this.code = code
        }
        return Intent(app, WXEntryActivity::class.java).putExtras(request.extras!!)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtras(Bundle().also { resp.toBundle(it) })
    }

    @Test
    fun weChatLoginFromTheCodeLoginScreen() {
        server
        loadConfig()
        giveConsent()
        restartApplication()
        val codeScreen = start(CodeLoginActivity::class.java)
        codeScreen.binding.checkboxAgreement.isChecked = true
        codeScreen.binding.btnWechatLogin.performClick()
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())

        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
        })
        codeScreen.binding.btnWechatLogin.performClick()
        val toWeChat = shadowOf(app).nextStartedActivity
        assertEquals("com.tencent.mm", toWeChat.component!!.packageName)

        start(WXEntryActivity::class.java, weChatAnswer(toWeChat, "wx-auth-code-1"))
        val toLogin = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, toLogin.component!!.className)
        assertEquals("wx-auth-code-1", toLogin.getStringExtra("wechat_code"))

        val login = start(LoginActivity::class.java, toLogin)
        waitUntil("the WeChat login") { login.isFinishing }
        assertNotNull(token)
        assertTrue(UserInfoCache.getInstance(app).getUser()!!.nickname!!.startsWith("微信用户"))
    }

    @Test
    fun anEmptyPhoneOrCodeIsRefused() {
        server
        val screen = start(CodeLoginActivity::class.java)
        screen.binding.btnSendCode.performClick()
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        assertTrue(server.state.sentCodes.isEmpty())

        screen.type(phone, "", agree = true)
        assertTrue(screen.binding.btnLogin.isEnabled)
        screen.binding.btnLogin.performClick()
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())

        screen.type("", "123456", agree = true)
        assertFalse(screen.binding.btnLogin.isEnabled)
        screen.binding.btnLogin.performClick()
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        assertNull(token)
    }

    @Test
    fun withTheAgreementUntickedLoginWaitsUntilTheDialogIsAgreedTo() {
        server
        val screen = start(CodeLoginActivity::class.java)
        screen.binding.etPhone.setText(phone)
        screen.binding.btnSendCode.performClick()
        waitUntil("the SMS code") { server.lastSmsCode(phone) != null }
        screen.type(phone, server.lastSmsCode(phone)!!, agree = false)
        screen.binding.btnLogin.performClick()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<TextView>(R.id.tv_content)!!.text.contains("《用户协议》"))
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("no login reached the server", server.state.sessions.isEmpty())
        assertNull(token)
        assertFalse(screen.binding.checkboxAgreement.isChecked)

        dialog.findViewById<View>(R.id.btn_continue)!!.performClick()
        assertTrue(screen.binding.checkboxAgreement.isChecked)
        waitUntil("the login after agreeing") { screen.isFinishing }
        assertNotNull(token)
    }

    @Test
    fun withoutConsentTheQuickLoginSdkIsNotStartedAndCodeLoginOpens() {
        server
        start(LoginActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(CodeLoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun deletingTheAccountLogsOutAndClearsTheLocalData() {
        server
        logInWithSmsCode()
        val oldToken = token!!
        val userId = SecurePreferences.getInstance(app).getUserId()!!.toLong()
        assertTrue(QuotaManager.getInstance(app).prefs.getBoolean("is_logged_in", false))

        val screen = start(UnregisterAccountActivity::class.java)
        screen.findViewById<View>(R.id.btnUnregister)!!.performClick()
        waitUntil("the account deletion") { screen.isFinishing }

        val login = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertTrue("the signed-in screens are left behind", login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertNull(token)
        assertFalse(SecurePreferences.getInstance(app).isLoggedIn())
        assertNull(UserInfoCache.getInstance(app).getUser())
        assertFalse(QuotaManager.getInstance(app).prefs.getBoolean("is_logged_in", false))
        assertFalse(server.state.users.containsKey(userId))
        assertEquals("ENDED", server.state.sessions[oldToken]!!.state)
    }
}
