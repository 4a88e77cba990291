package com.seltalix.app

import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.seltalix.app.ui.auth.LoginActivity
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew
import com.seltalix.app.ui.document.DocumentAnalysisProgressActivity
import com.seltalix.app.ui.document.DocumentFilePickActivity
import com.seltalix.app.ui.membership.MembershipActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.Plans
import java.io.File

/** The home screen: a scenario and a document, or a link, reach the progress screen; the rules in front of it. */
@RunWith(RobolectricTestRunner::class)
class DocumentHomeTest : AppTestBase() {

    @Test
    fun scenarioAndATextFileFromTheFileBrowserStartTheAnalysis() {
        val doc = File(app.cacheDir, "plan.txt").apply { writeText("项目计划：三月完成试点，四月上线。") }
        Robolectric.setupContentProvider(OneDocumentMediaStore::class.java, "media")
        OneDocumentMediaStore.file = doc
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES)
        val home = openHome()

        home.binding.scenarioGroup.children.first { (it as Chip).text == "商业计划书" }.performClick()
        latestDialogWith(R.id.btn_source_files).click(R.id.btn_source_files)
        val browse = shadowOf(home).nextStartedActivityForResult
        assertEquals(DocumentFilePickActivity::class.java.name, browse.intent.component!!.className)

        val browser = Robolectric.buildActivity(DocumentFilePickActivity::class.java, browse.intent).setup().get()
        idle()
        val list = browser.viewPager.findViewById<RecyclerView>(R.id.recycler_view)!!
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val picked = shadowOf(browser)
        assertEquals(Activity.RESULT_OK, picked.resultCode)

        shadowOf(home).receiveResult(browse.intent, picked.resultCode, picked.resultIntent)
        latestDialogWith(R.id.card_creator).click(R.id.card_creator)
        val start = shadowOf(app).nextStartedActivity
        assertEquals(DocumentAnalysisProgressActivity::class.java.name, start.component!!.className)
        assertEquals(OneDocumentMediaStore.uri.toString(), start.getStringExtra("file_uri"))
        assertEquals("商业计划书", start.getStringExtra("analysis_type"))
        assertEquals("CREATOR", start.getStringExtra("analysis_role"))
    }

    @Test
    fun linksAreCheckedBeforeTheAnalysis() {
        logIn()
        val home = openHome()
        for ((link, refusal) in listOf("ftp://example.com/a.pdf" to "链接格式错误", server.rootUrl + "/files/none.pdf" to "HTTP状态码: 404")) {
            home.binding.btnLink.performClick()
            val dialog = latestDialogWith(R.id.et_link)
            dialog.findViewById<EditText>(R.id.et_link)!!.setText(link)
            dialog.click(R.id.btn_link_submit)
            waitUntil("the refusal $refusal") { ShadowToast.getTextOfLatestToast()?.contains(refusal) == true }
            assertTrue("a refused link keeps its dialog open", dialog.isShowing)
            dialog.dismiss()
        }
        assertNull(shadowOf(app).nextStartedActivity)

        val page = server.rootUrl + "/static/share.html"
        home.binding.btnLink.performClick()
        latestDialogWith(R.id.et_link).apply {
            findViewById<EditText>(R.id.et_link)!!.setText(page)
            click(R.id.btn_link_submit)
        }
        latestDialogWith(R.id.card_reader).click(R.id.card_reader)
        val start = shadowOf(app).nextStartedActivity
        assertEquals(DocumentAnalysisProgressActivity::class.java.name, start.component!!.className)
        assertEquals(page, start.getStringExtra("file_url"))
        assertEquals("READER", start.getStringExtra("analysis_role"))
    }

    @Test
    fun withNoQuotaLeftTheQuotaDialogOffersMembership() {
        val userId = logIn().user.id
        synchronized(server.state) { server.state.userQuota(server.state.users[userId]!!).documentUsed = Plans.FREE.documents }
        val home = openHome()

        home.binding.scenarioGroup.children.first { (it as Chip).text == "通用分析" }.performClick()
        waitUntil("the quota dialog") { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertNull("no document source is offered", dialog.findViewById<View>(R.id.btn_source_files))
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(MembershipActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aLinkNeedsALoggedInUser() {
        val home = openHome()
        home.binding.btnLink.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    private fun openHome(): DocumentAnalysisActivityNew {
        server
        return Robolectric.buildActivity(DocumentAnalysisActivityNew::class.java).setup().get()
    }

    private fun latestDialogWith(viewId: Int): Dialog {
        waitUntil("a dialog with view $viewId") { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(viewId) != null } == true }
        return ShadowDialog.getLatestDialog()
    }

    private fun Dialog.click(viewId: Int) = findViewById<View>(viewId)!!.performClick()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The device's media store holding one document, as the file browser queries it. */
    class OneDocumentMediaStore : ContentProvider() {
        companion object {
            lateinit var file: File
            val uri: Uri = Uri.parse("content://media/external/file/42")
        }

        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(projection as Array<String>).apply {
                addRow(projection!!.map { column ->
                    when (column) {
                        "_id" -> 42L
                        "_display_name" -> file.name
                        "_size" -> file.length()
                        "date_added" -> file.lastModified() / 1000
                        "mime_type" -> "text/plain"
                        else -> "Download/"
                    }
                })
            }

        override fun openFile(uri: Uri, mode: String) =
            android.os.ParcelFileDescriptor.open(file, android.os.ParcelFileDescriptor.MODE_READ_ONLY)

        override fun getType(uri: Uri) = "text/plain"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
