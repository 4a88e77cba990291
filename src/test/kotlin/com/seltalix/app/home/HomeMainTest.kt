package com.seltalix.app.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.quota.SecurePreferences
import app.todo.group.NoteListAdapter
import app.todo.group.TodoGroupAdapter
import com.seltalix.app.AppTestBase
import com.seltalix.app.R
import com.seltalix.app.SeltaLixApplication
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.api.SendCodeRequest
import com.seltalix.app.data.remote.dto.LoginRequest
import com.seltalix.app.ui.MainActivity
import com.seltalix.app.ui.OnboardingActivity
import com.seltalix.app.ui.about.AboutActivity
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import stubserver.Note
import stubserver.Todo

/** The launcher MainActivity: the first run (consent, onboarding) and its own home on the payment deep link. */
@RunWith(RobolectricTestRunner::class)
class HomeMainTest : AppTestBase() {

    private fun consentDialog(): AlertDialog {
        waitUntil("the consent dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun firstRunGoesThroughConsentAndOnboardingToTheHome() {
        server
        storeConfigWithWeChatAppId()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val dialog = consentDialog()
        assertEquals("服务协议和隐私政策", dialog.findViewById<TextView>(R.id.tv_title)!!.text.toString())

        dialog.findViewById<TextView>(R.id.btn_confirm)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(app.getSharedPreferences("privacy_consent_prefs", Context.MODE_PRIVATE).getBoolean("has_consent", false))
        assertTrue("the application's services started", app.startupStarted)
        assertNotNull("WeChat registered after consent", SeltaLixApplication.wxApi)
        val onboarding = shadowOf(app).nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, onboarding.component!!.className)

        val guide = Robolectric.buildActivity(OnboardingActivity::class.java, onboarding).setup().get()
        repeat(guide.onboardingImages.size) { guide.findViewById<ImageView>(R.id.iv_onboarding)!!.performClick() }
        assertTrue(app.getSharedPreferences("onboarding_prefs", Context.MODE_PRIVATE).getBoolean("shown", false))
        assertEquals(DocumentAnalysisActivityNew::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun decliningKeepsTheSdksOffAndClosesTheApp() {
        storeConfigWithWeChatAppId()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        consentDialog().findViewById<TextView>(R.id.btn_cancel)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(app.getSharedPreferences("privacy_consent_prefs", Context.MODE_PRIVATE).getBoolean("has_consent", true))
        assertFalse(app.startupStarted)
        assertNull(SeltaLixApplication.wxApi)
        assertTrue(main.isFinishing)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    private val api get() = server.let { GlobalContext.get().get<QuickNoteApiService>() }

    private fun openPaymentDeepLink(): MainActivity {
        giveConsent()
        app.getSharedPreferences("onboarding_prefs", Context.MODE_PRIVATE).edit().putBoolean("shown", true).commit()
        return Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("seltalix://payment-result"))).setup().get()
    }

    @Test
    fun paymentDeepLinkShowsTheHomeWithTheUsersNotesAndTodos() {
        val userId = logIn().user.id
        synchronized(server.state) {
            for (title in listOf("季度会议纪要", "产品说明书")) {
                val id = server.state.nextId().toString()
                server.state.notes[id] = Note(id, userId, title, "DOCUMENT")
                server.state.nextId().let { server.state.todos[it] = Todo(it, userId, id, "确认$title", "DOCUMENT_ANALYSIS") }
            }
        }
        val main = openPaymentDeepLink()
        val adapter = main.binding.rvNotes.adapter as NoteListAdapter
        waitUntil("the notes") { adapter.currentList.size == 2 }
        assertEquals(setOf("季度会议纪要", "产品说明书"), adapter.currentList.map { it.title }.toSet())
        waitUntil("the member status") { main.binding.tvMemberStatus.text.isNotEmpty() }
        assertEquals(app.getString(R.string.member_free), main.binding.tvMemberStatus.text.toString())
        assertNull("MainActivity stays: no jump to the document home", shadowOf(app).nextStartedActivity)

        main.binding.tabTodo.performClick()
        waitUntil("the todo groups") { main.binding.rvNotes.adapter is TodoGroupAdapter }
        main.binding.tabAll.performClick()
        waitUntil("the notes again") { main.binding.rvNotes.adapter === adapter }
    }

    @Test
    fun onThatHomeACompletedTodoStaysCompletedAfterTheTabReloads() {
        val userId = logIn().user.id
        val todoId = synchronized(server.state) {
            val noteId = server.state.nextId().toString()
            server.state.notes[noteId] = Note(noteId, userId, "季度会议纪要", "DOCUMENT")
            server.state.nextId().also { server.state.todos[it] = Todo(it, userId, noteId, "确认会议纪要", "DOCUMENT_ANALYSIS") }
        }
        val main = openPaymentDeepLink()
        main.binding.tabTodo.performClick()
        val row = {
            waitFor("the todo row") {
                main.binding.rvNotes.getChildAt(0)?.findViewById<RecyclerView>(R.id.rv_todos)?.getChildAt(0)?.takeIf { main.binding.rvNotes.adapter is TodoGroupAdapter }
            }
        }
        row().findViewById<TextView>(R.id.btn_edit)!!.performClick()
        waitUntil("completed on the server") { synchronized(server.state) { server.state.todos[todoId]!!.isCompleted } }
        waitUntil("shown completed after the reload") { row().findViewById<TextView>(R.id.tv_todo_status)!!.text == "✓已完成" }
    }

    @Test
    fun a403FromTheServerForcesTheDeviceConflictLogout() {
        logIn()
        val main = openPaymentDeepLink()
        waitUntil("the first load") { main.viewModel.noteState.value != null }
        runBlocking {
            // The same account logs in on another device: this device's session is displaced.
            api.sendVerificationCode(SendCodeRequest("13800138000"))
            api.loginWithCode(LoginRequest("13800138000", server.lastSmsCode("13800138000")!!))
        }

        main.binding.btnRetry.performClick()
        waitUntil("the conflict dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("您已在其他设备登录，请重新登录", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(SecurePreferences.getInstance(app).getAccessToken())
    }

    /** A normal start: MainActivity hands over to the home and is destroyed once the home shows, as Android does. */
    private fun startToTheHome(): ActivityController<DocumentAnalysisActivityNew> {
        giveConsent()
        app.getSharedPreferences("onboarding_prefs", Context.MODE_PRIVATE).edit().putBoolean("shown", true).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val home = Robolectric.buildActivity(DocumentAnalysisActivityNew::class.java, shadowOf(app).nextStartedActivity).setup()
        main.destroy()
        return home
    }

    @Test
    fun onTheHomeASessionDisplacedByAnotherDeviceIsLoggedOut() {
        logIn()
        startToTheHome()
        runBlocking {
            // The same account logs in on another device; the home's next users/me is refused.
            api.sendVerificationCode(SendCodeRequest("13800138000"))
            api.loginWithCode(LoginRequest("13800138000", server.lastSmsCode("13800138000")!!))
            api.getCurrentUserInfo()
        }
        waitUntil("the conflict dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(SecurePreferences.getInstance(app).getAccessToken())
    }

    @Test
    fun aNormalStartOffersANewerVersionAndAboutShowsTheInstalledOne() {
        server.setAppVersion("1.1.4")
        startToTheHome()
        val dialog = { ShadowDialog.getLatestDialog() as? android.app.AlertDialog }
        waitUntil("the update dialog") { dialog()?.let { shadowOf(it).message }?.contains("1.1.4") == true }
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("版本 1.1.3", about.findViewById<TextView>(R.id.tv_version)!!.text.toString())
    }

    @Test
    fun aNewerVersionOnTheServerOffersTheUpdate() {
        server.setAppVersion("9.9.9")
        openPaymentDeepLink()
        val dialog = { ShadowDialog.getLatestDialog() as? android.app.AlertDialog }
        waitUntil("the update dialog") { dialog()?.let { shadowOf(it).message }?.contains("9.9.9") == true }
        assertTrue(dialog()!!.isShowing)
    }
}
