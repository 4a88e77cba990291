package com.seltalix.app.ui.text

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import com.seltalix.app.AppTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The text note editor (nothing in the app opens it; started here directly). */
@RunWith(RobolectricTestRunner::class)
class TextNoteActivityTest : AppTestBase() {

    @Test
    fun saveNeedsATitleThenReturnsOk() {
        val activity = Robolectric.buildActivity(TextNoteActivity::class.java).setup().get()

        activity.binding.btnSave.performClick()
        assertEquals("请输入待办事项标题", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        activity.binding.titleInput.setText("  买牛奶 ")
        activity.binding.btnSave.performClick()
        assertEquals("待办事项已创建", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun reminderNeedsTheDueDatePickedWithDateAndTime() {
        val activity = Robolectric.buildActivity(TextNoteActivity::class.java).setup().get()

        activity.binding.btnAddReminder.performClick()
        assertEquals("请先设置截止日期", ShadowToast.getTextOfLatestToast())

        activity.binding.layoutDueDate.performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.binding.dueDateText.text.matches(Regex("📅 \\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")))

        activity.binding.btnAddReminder.performClick()
        assertEquals("提醒功能即将推出", ShadowToast.getTextOfLatestToast())
    }
}
