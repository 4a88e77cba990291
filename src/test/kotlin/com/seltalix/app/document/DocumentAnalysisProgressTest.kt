package com.seltalix.app.document

import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import android.widget.TextView
import app.remoteconfig.ConfigManager
import com.seltalix.app.AppTestBase
import com.seltalix.app.R
import com.seltalix.app.ui.document.DocumentAnalysisProgressActivity
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayInputStream
import java.time.Duration

/** The progress screen uploads the picked file to the stand-in's OSS, starts the analysis and follows it. */
@RunWith(RobolectricTestRunner::class)
class DocumentAnalysisProgressTest : AppTestBase() {

    /** The picked document's name, as the system picker's provider answers it (its bytes are registered per test). */
    class PickedDocuments : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    private lateinit var screen: ActivityController<DocumentAnalysisProgressActivity>
    override val waitStep: Duration = Duration.ofMillis(500) // the screen polls every 3 s
    private val activity get() = screen.get()
    private val message get() = activity.findViewById<TextView>(R.id.tv_progress_message)!!.text.toString()

    /** Logs in on the stand-in and loads the remote config (OSS keys), as the app has done before the home starts an analysis. */
    private fun loggedInWithConfig(): Long = runBlocking {
        server.stepDelayMs = 30
        val login = logIn()
        GlobalContext.get().get<ConfigManager>().refreshConfig(force = true).getOrThrow()
        login.user.id
    }

    /** Opens the progress screen with the intent the home sends for a picked file. */
    private fun start(fileName: String, bytes: ByteArray, type: String = "GENERAL") {
        val uri = Uri.parse("content://picked.documents/$fileName")
        Robolectric.setupContentProvider(PickedDocuments::class.java, "picked.documents")
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(bytes) }
        val intent = Intent(app, DocumentAnalysisProgressActivity::class.java)
            .putExtra("file_uri", uri.toString())
            .putExtra("analysis_type", type)
            .putExtra("analysis_role", "CREATOR")
        screen = Robolectric.buildActivity(DocumentAnalysisProgressActivity::class.java, intent).setup()
    }

    private fun analysis() = synchronized(server.state) { server.state.analyses.values.single() }

    @Test
    fun aTextFileIsUploadedAnalysedAndTheReportOpensWithItsNoteId() {
        loggedInWithConfig()
        start("meeting.txt", "# Plan\nWe ship the release on Friday. Alice will prepare the slides.\n".toByteArray())

        var report: Intent? = null
        waitUntil("the report") { report = shadowOf(app).nextStartedActivity; report != null }

        val done = analysis()
        assertEquals("COMPLETED", done.status)
        assertTrue("uploaded through OSS", server.state.ossObjects.keys.single().startsWith("${server.ossBucket}/documents/"))
        assertEquals(DocumentAnalysisReportActivity::class.java.name, report!!.component!!.className)
        assertEquals(done.noteId, report!!.getStringExtra("note_id"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aFailedAnalysisShowsItsMessageAndRetryRunsItAgain() {
        loggedInWithConfig()
        start("scan.txt", byteArrayOf(0xC3.toByte(), 0x28, 0xA0.toByte(), 0xA1.toByte(), 0xFF.toByte()))

        waitUntil("the failure") { activity.findViewById<View>(R.id.btn_retry_progress)!!.visibility == View.VISIBLE }
        assertEquals(analysis().error, message)

        activity.findViewById<View>(R.id.btn_retry_progress)!!.performClick()
        waitUntil("the second run") { analysis().generation == 2 && analysis().status == "FAILED" }
        waitUntil("the failure shown again") { activity.findViewById<View>(R.id.btn_retry_progress)!!.visibility == View.VISIBLE }
    }

    @Test
    fun aTypeMismatchAsksAndTheDetectedTypeIsConfirmed() {
        loggedInWithConfig()
        start("lease.txt", "scenario: CONTRACT\nThe tenant pays the rent monthly.\n".toByteArray(), type = "GENERAL")

        waitUntil("the type dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.findViewById<TextView>(R.id.tv_content)!!.text.contains("CONTRACT"))
        assertEquals("TYPE_MISMATCH", analysis().status)

        dialog.findViewById<View>(R.id.btn_confirm)!!.performClick()
        var report: Intent? = null
        waitUntil("the report") { report = shadowOf(app).nextStartedActivity; report != null }
        assertEquals("CONTRACT", analysis().scenario)
        assertEquals("COMPLETED", analysis().status)
    }

    @Test
    fun withNoQuotaLeftNoAnalysisStartsAndTheQuotaErrorShows() {
        val userId = loggedInWithConfig()
        synchronized(server.state) { server.state.quotaOf("u:$userId").documentUsed = 1_000 }
        start("notes.txt", "Some notes.\n".toByteArray())

        waitUntil("the quota error") { activity.findViewById<View>(R.id.btn_retry)!!.visibility == View.VISIBLE }
        assertEquals("文档分析配额不足", message)
        assertTrue(server.state.analyses.isEmpty())
    }
}
