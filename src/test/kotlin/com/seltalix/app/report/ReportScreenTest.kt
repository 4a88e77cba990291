package com.seltalix.app.report

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.document.async.QaMessageItem
import app.quota.DownloadType
import app.remoteconfig.ConfigManager
import app.update.AppHelper
import com.seltalix.app.AppTestBase
import com.seltalix.app.R
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.local.entity.QaHistoryItemEntity
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import com.seltalix.app.ui.document.DocumentQaActivity
import java.io.File
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowToast

/** The report screen as the progress screen opens it, against a note the stand-in analysed from an uploaded text. */
@RunWith(RobolectricTestRunner::class)
class ReportScreenTest : AppTestBase() {
    private val text = "项目周报\n\n本周完成了登录模块的开发。测试团队发现了三个问题。下周计划上线支付功能。\n\n" +
        "风险方面，供应商的接口可能延期交付。需要在周五前确认合同条款。"
    override val waitStep: Duration = Duration.ofMillis(100)

    /** Logs in through the stand-in, puts the text into its OSS, registers the upload and waits for COMPLETED. */
    private fun analysedNote(): String = runBlocking {
        server.stepDelayMs = 10
        val login = logIn()
        val api = GlobalContext.get().get<QuickNoteApiService>()
        synchronized(server.state) { server.state.ossObjects["${server.ossBucket}/documents/weekly.txt"] = text.toByteArray() }
        val noteId = "note-report-1"
        api.uploadDocumentFileWithOss(noteId, "${server.rootUrl}/oss/${server.ossBucket}/documents/weekly.txt", "weekly.txt",
            text.toByteArray().size.toLong(), "项目周报", "GENERAL", "CREATOR", "dev", login.user.id.toString())
        waitUntil("analysis completed") { synchronized(server.state) { server.state.analyses[noteId]?.status == "COMPLETED" } }
        noteId
    }

    private var report: ActivityController<DocumentAnalysisReportActivity>? = null

    private fun openReport(noteId: String): DocumentAnalysisReportActivity {
        val intent = Intent(app, DocumentAnalysisReportActivity::class.java)
            .putExtra("note_id", noteId).putExtra("analysis_type", "GENERAL").putExtra("extra_skip_fetch", false)
        report = Robolectric.buildActivity(DocumentAnalysisReportActivity::class.java, intent).setup()
        val activity = report!!.get()
        waitUntil("report shown") { activity.analysisResponse != null && activity.binding.resultLayout.childCount > 0 }
        return activity
    }

    private fun <T> offMain(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    private fun summary(noteId: String) = synchronized(server.state) { server.state.analyses[noteId]!!.result!!.summary }

    private fun allText(view: View): String =
        if (view is android.view.ViewGroup) (0 until view.childCount).joinToString("\n") { allText(view.getChildAt(it)) }
        else (view as? TextView)?.text?.toString() ?: ""

    @Test
    fun theReportShowsTheStandInsSummaryOfTheUploadedText() {
        val noteId = analysedNote()
        val activity = openReport(noteId)
        assertEquals("项目周报", activity.binding.tvDocTitle.text.toString())
        assertTrue(allText(activity.binding.resultLayout).contains(summary(noteId)))
    }

    @Test
    fun renamingTheTitleSavesItOnTheServer() {
        val activity = openReport(analysedNote())
        activity.binding.tvDocTitle.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.edit_note)!!.text = "第七周周报"
        dialog.findViewById<TextView>(R.id.btn_save)!!.performClick()
        waitUntil("title saved") { !dialog.isShowing }
        assertEquals("第七周周报", synchronized(server.state) { server.state.notes["note-report-1"]!!.title })
        assertEquals("第七周周报", activity.binding.tvDocTitle.text.toString())
    }

    private fun exportSummary(activity: DocumentAnalysisReportActivity) {
        activity.binding.btnDownload.performClick()
        waitUntil("download options") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_download_action) != null }
        val options = ShadowDialog.getLatestDialog()
        options.findViewById<Button>(R.id.btn_download_action)!!.performClick()
        waitUntil("export finished") { !options.isShowing }
    }

    @Test
    fun anExportCompletesAndItsFileHoldsTheSummary() {
        val noteId = analysedNote()
        val activity = openReport(noteId)
        exportSummary(activity)
        val file = File(AppHelper.getDownloadPath(activity, noteId, DownloadType.SUMMARY))
        waitUntil("file saved") { ShadowToast.getTextOfLatestToast() == "已保存到：${file.absolutePath}" }
        assertTrue(file.readText().contains(summary(noteId)))
    }

    @Test
    fun anExportLeftRunningIsFollowedWhenTheReportOpensAgain() {
        val noteId = analysedNote()
        server.stepDelayMs = 1000
        openReport(noteId).binding.btnDownload.performClick()
        val first = waitFor("download options") { ShadowDialog.getLatestDialog()?.takeIf { it.findViewById<View>(R.id.btn_download_action) != null } }
        first.findViewById<Button>(R.id.btn_download_action)!!.performClick()
        val stored = { offMain { QuickNoteDatabase.getDatabase(app).downloadTaskDao().getTaskById("${noteId}_summary") } }
        waitUntil("the export stored") { stored() != null }
        report!!.pause().stop().destroy()
        waitUntil("the export done on the server") { synchronized(server.state) { server.state.downloads.values.single().status == "COMPLETED" } }
        openReport(noteId).binding.btnDownload.performClick()
        val options = waitFor("the options again") {
            ShadowDialog.getLatestDialog()?.takeIf { it !== first }?.findViewById<RadioGroup>(R.id.rg_download_options)
        }
        assertEquals("COMPLETED", stored()?.status)
        assertTrue("the summary can be exported again", options.getChildAt(0).isEnabled)
    }

    @Test
    fun aFailedExportShowsItsError() {
        val noteId = analysedNote()
        val activity = openReport(noteId)
        synchronized(server.state) { server.state.analyses[noteId]!!.result = null }
        exportSummary(activity)
        waitUntil("error shown") { ShadowToast.getTextOfLatestToast() == "生成失败: 文档尚未分析完成，无法生成文件" }
    }

    private fun ask(activity: DocumentAnalysisReportActivity, question: String) {
        activity.binding.questionInput.setText(question)
        activity.binding.sendButton.performClick()
    }

    @Test
    fun aQuestionGetsTheAnswerAndLandsInTheHistoryAndANonMembersSecondIsRefused() {
        val noteId = analysedNote()
        val activity = openReport(noteId)
        activity.binding.reportModeTabs.getTabAt(1)!!.select()
        waitUntil("Q&A ready") { activity.binding.sendButton.isEnabled && !activity.analysisInProgress }

        ask(activity, "支付功能什么时候上线？")
        val dao = QuickNoteDatabase.getDatabase(app).qaHistoryItemDao()
        waitUntil("answer stored") { offMain { dao.countByNoteId(noteId) } == 1 }
        val answer = synchronized(server.state) { server.state.qaItems.single().answer }
        assertEquals(answer, offMain { dao.findByNoteId(noteId) }.single().answer)
        waitUntil("answer shown in the chat") { allText(activity.binding.messagesList).contains(answer) }

        ask(activity, "有哪些风险？")
        waitUntil("membership prompt") { ShadowDialog.getLatestDialog() is AlertDialog }
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("免费用户每篇文档可免费提问1次，开通会员后可继续提问", prompt.findViewById<TextView>(android.R.id.message)!!.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1, synchronized(server.state) { server.state.qaItems.size })
    }

    @Test
    fun scrolledToItsTopTheChatShowsTheOlderStoredQuestionsOnce() {
        val noteId = analysedNote()
        val day = java.time.LocalDateTime.of(2026, 12, 1, 10, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()
        val dao = QuickNoteDatabase.getDatabase(app).qaHistoryItemDao()
        offMain { dao.insertAll((1..26).map { QaHistoryItemEntity(noteId = noteId, question = "问题$it", answer = "回答$it", createdAt = day + it * 60_000L) }) }
        val activity = openReport(noteId)
        activity.binding.reportModeTabs.getTabAt(1)!!.select()
        @Suppress("UNCHECKED_CAST") val chat = { activity.chatAdapter.data as List<QaMessageItem> }
        waitUntil("the newest 20 shown") { chat().count { it.role == "user" } == 20 }
        assertEquals((7..26).map { "问题$it" }, chat().filter { it.role == "user" }.map { it.content })

        activity.binding.messagesList.scrollBy(0, -100_000)
        waitUntil("the older 6 above them") { chat().count { it.role == "user" } == 26 }
        assertEquals((1..26).map { "问题$it" }, chat().filter { it.role == "user" }.map { it.content })
        assertEquals("one header for the day", 1, chat().count { it.role == "time_header" })
    }

    @Test
    fun anEmptyQuestionIsNotSent() {
        val activity = openReport(analysedNote())
        ask(activity, "   ")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("请输入问题", ShadowToast.getTextOfLatestToast())
        assertEquals(0, synchronized(server.state) { server.state.qaItems.size })
    }

    @Test
    fun documentQaModerationPassesWithoutAModerationConfig() {
        val noteId = analysedNote()
        val config = runBlocking { GlobalContext.get().get<ConfigManager>().refreshConfig(force = true).getOrThrow()!! }
        assertNull(config.aliyunContentSecurity)
        val intent = Intent(app, DocumentQaActivity::class.java).putExtra("note_id", noteId)
        val activity = Robolectric.buildActivity(DocumentQaActivity::class.java, intent).setup().get()
        waitUntil("history loaded") { activity.viewModel.qaHistory.value != null }
        activity.binding.btnSuggestion1.performClick()
        waitUntil("first answer") { synchronized(server.state) { server.state.qaItems.size } == 1 && activity.qaAdapter.itemCount == 2 }
        activity.binding.btnSuggestion2.performClick()
        waitUntil("second answer, after the moderation check") { activity.qaAdapter.itemCount == 4 }
        assertEquals(2, synchronized(server.state) { server.state.qaItems.size })
        assertEquals(View.GONE, activity.binding.tvQaError.visibility)
    }
}
