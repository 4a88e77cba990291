package com.seltalix.app.profile

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.quota.QuotaManager
import com.seltalix.app.AppTestBase
import com.seltalix.app.R
import com.seltalix.app.ui.feedback.FeedbackActivity
import com.seltalix.app.ui.profile.PersonalCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The rules the personal centre's jobs rest on: what feedback is refused, and when the quota resets. */
@RunWith(RobolectricTestRunner::class)
class ProfileRulesTest : AppTestBase() {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun emptyFeedbackIsRefusedAndItsLengthIsCapped() {
        logIn()
        val centre = Robolectric.buildActivity(PersonalCenterActivity::class.java).setup().get()
        centre.findViewById<View>(R.id.menu_feedback)!!.performClick()
        idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog
        ((shadowOf(dialog).view as android.view.ViewGroup).getChildAt(0) as TextView).text = "   "
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast())

        val screen = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val input = screen.findViewById<TextView>(R.id.et_feedback)!!
        val submit = screen.findViewById<View>(R.id.btn_submit)!!
        input.text = "  "
        assertFalse(submit.isEnabled)
        input.text = "长".repeat(501)
        assertEquals("501/500", screen.findViewById<TextView>(R.id.tv_char_count)!!.text.toString())
        submit.performClick()
        idle()
        assertEquals("反馈内容不能超过500字", ShadowToast.getTextOfLatestToast())
        Thread.sleep(300)
        assertTrue(server.state.feedback.isEmpty())
    }

    @Test
    fun theQuotaResetsOnlyAfterItsPeriod() {
        server
        val quota = QuotaManager.getInstance(app)
        val day = 24 * 3600 * 1000L
        quota.prefs.edit().putInt("document_used", 3).putLong("next_reset_time", System.currentTimeMillis() + day).commit()
        quota.checkMonthlyReset()
        assertEquals(3, quota.prefs.getInt("document_used", -1))

        quota.prefs.edit().putLong("next_reset_time", System.currentTimeMillis() - 1000).commit()
        quota.checkMonthlyReset()
        assertEquals(0, quota.prefs.getInt("document_used", -1))
        assertTrue(quota.prefs.getLong("next_reset_time", 0) > System.currentTimeMillis())
    }
}
