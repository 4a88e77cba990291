package com.seltalix.app.profile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.remoteconfig.ConfigManager
import com.google.android.material.switchmaterial.SwitchMaterial
import com.seltalix.app.AppTestBase
import com.seltalix.app.R
import com.seltalix.app.ui.membership.MembershipActivity
import com.seltalix.app.ui.profile.PersonalCenterActivity
import com.seltalix.app.ui.quota.QuotaDetailActivity
import com.seltalix.app.ui.report.ReportActivity
import com.seltalix.app.ui.sync.SyncSettingsActivity
import com.seltalix.app.ui.web.WebViewActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.User
import java.io.File

/** The personal centre's jobs, each started from the personal centre as a signed-in free user. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PersonalCenterTest : AppTestBase() {
    private val phone = "13800138000"

    /** The stand-in's user, logged in. */
    private fun signedInUser(): User = server.state.users[logIn(phone).user.id]!!

    private fun openPersonalCentre(): Activity = Robolectric.buildActivity(PersonalCenterActivity::class.java).setup().get()

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T : Activity> next(type: Class<T>): T {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun profileShowsTheUserAndTheQuotaOfTheStandIn() {
        val user = signedInUser()
        server.state.userQuota(user).documentUsed = 2
        val centre = openPersonalCentre()
        waitUntil("the quota") { centre.findViewById<TextView>(R.id.tv_document_quota)!!.text.toString() == "3 / 5份" }
        waitUntil("the user") { centre.findViewById<TextView>(R.id.tv_username)!!.text.toString() == phone }
        assertEquals("免费用户", centre.findViewById<TextView>(R.id.tv_member_type)!!.text.toString())
        assertEquals(View.VISIBLE, centre.findViewById<View>(R.id.menu_logout)!!.visibility)
    }

    @Test
    fun aPickedImageBecomesTheAvatarOnTheStandIn() {
        val user = signedInUser()
        val centre = openPersonalCentre()
        click(centre, R.id.iv_avatar)
        val pick = shadowOf(centre).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val text = File(app.cacheDir, "picked.txt").apply { writeText("not an image") }
        shadowOf(centre).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(text)))
        waitFor("the failure") { ShadowToast.getTextOfLatestToast()?.takeIf { it.startsWith("头像上传失败") } }
        assertFalse("the progress dialog closes", ShadowDialog.getLatestDialog().isShowing)

        click(centre, R.id.iv_avatar)
        val image = File(app.cacheDir, "picked.png")
        image.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(centre).receiveResult(shadowOf(centre).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        waitUntil("the uploaded avatar") { user.avatarUrl != null }
        assertTrue(server.state.files.keys.single().startsWith("avatars/${user.id}-"))
        waitUntil("the avatar kept by the app") { app.getSharedPreferences("user_info_cache", 0).getString("avatar_url", null) == user.avatarUrl }
    }

    @Test
    fun theQuotaLogPagesThroughTheDocumentAnalyses() {
        val user = signedInUser()
        val quota = server.state.userQuota(user)
        repeat(25) { server.state.log(quota, "dev", "DOCUMENT_ANALYSIS", count = 1, remark = "分析 $it") }
        val centre = openPersonalCentre()
        click(centre, R.id.tv_quota_detail)
        val detail = next(QuotaDetailActivity::class.java)
        val list = detail.findViewById<RecyclerView>(R.id.rv_quota_logs)!!
        waitUntil("the first page") { list.adapter!!.itemCount == 20 }
        assertEquals(View.GONE, detail.findViewById<View>(R.id.tv_no_more)!!.visibility)

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 800)
        list.scrollBy(0, 100_000)
        waitUntil("the second page") { list.adapter!!.itemCount == 25 }
        waitUntil("the end of the log") { detail.findViewById<View>(R.id.tv_no_more)!!.visibility == View.VISIBLE }
    }

    @Test
    fun aFreeUserIsSentToMembershipInsteadOfSyncingFiles() {
        val user = signedInUser()
        val centre = openPersonalCentre()
        click(centre, R.id.menu_sync_data)
        val settings = next(SyncSettingsActivity::class.java)
        val switch = settings.findViewById<SwitchMaterial>(R.id.switch_sync_document_files)!!
        waitUntil("the cloud setting") { switch.isEnabled }
        switch.performClick()
        waitUntil("the membership screen") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(MembershipActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertFalse(switch.isChecked)
        assertFalse(user.syncDocumentFiles)
    }

    @Test
    fun feedbackAndAProblemReportReachTheStandIn() {
        logIn(phone)
        val centre = openPersonalCentre()
        click(centre, R.id.menu_feedback)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog
        val inputs = shadowOf(dialog).view as android.view.ViewGroup
        (inputs.getChildAt(0) as TextView).text = "列表加载太慢"
        (inputs.getChildAt(1) as TextView).text = "me@mail.example"
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("the feedback") { server.state.feedback.isNotEmpty() }
        assertEquals("列表加载太慢\n联系方式：me@mail.example", server.state.feedback.single()["content"])

        click(centre, R.id.menu_report)
        val report = next(ReportActivity::class.java)
        click(report, R.id.btn_problem_type_3)
        report.findViewById<TextView>(R.id.et_description)!!.text = "广告太多"
        report.findViewById<TextView>(R.id.et_contact)!!.text = phone
        click(report, R.id.btn_submit)
        waitUntil("the report") { server.state.reports.isNotEmpty() }
        val stored = server.state.reports.single()
        assertEquals("骚扰广告", stored["problemType"])
        assertEquals("广告太多", stored["description"])
        assertEquals(phone, stored["contactInfo"])
        waitUntil("the report screen to close") { report.isFinishing }
    }

    @Test
    fun theUserAgreementOpensThePageTheConfigNames() {
        server
        runBlocking { GlobalContext.get().get<ConfigManager>().refreshConfig(force = true) }
        val centre = openPersonalCentre()
        click(centre, R.id.menu_user_agreement)
        waitUntil("the agreement page") { shadowOf(app).peekNextStartedActivity() != null }
        val page = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals("${server.rootUrl}/static/user-agreement.html", page.getStringExtra("url"))
        assertEquals("用户协议", page.getStringExtra("title"))
    }
}
