package com.seltalix.app.todo

import android.Manifest
import android.app.AlarmManager
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltalix.app.AppTestBase
import com.seltalix.app.R
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import com.seltalix.app.ui.knowledge.KnowledgeBaseActivity
import java.time.Duration
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The todos the stand-in found in an analysed text, acted on from the report's todo card and the knowledge base's todo tab. */
@RunWith(RobolectricTestRunner::class)
class TodoTest : AppTestBase() {
    private val noteId = "note-todo-1"
    override val waitStep: Duration = Duration.ofMillis(20)

    /** Logs in, uploads [lines] as a text the stand-in analyses, and waits for COMPLETED. */
    private fun analysed(vararg lines: String) = runBlocking {
        server.stepDelayMs = 10
        val login = logIn()
        val api = GlobalContext.get().get<QuickNoteApiService>()
        val text = "周计划\n\n" + lines.joinToString("\n")
        synchronized(server.state) { server.state.ossObjects["${server.ossBucket}/documents/plan.txt"] = text.toByteArray() }
        api.uploadDocumentFileWithOss(noteId, "${server.rootUrl}/oss/${server.ossBucket}/documents/plan.txt", "plan.txt",
            text.toByteArray().size.toLong(), "周计划", "GENERAL", "CREATOR", "dev", login.user.id.toString())
        waitUntil("analysis completed") { synchronized(server.state) { server.state.analyses[noteId]?.status == "COMPLETED" } }
    }

    private fun serverTodo(content: String) = synchronized(server.state) { server.state.todos.values.firstOrNull { it.content == content } }
    private fun roomTodos(): List<TodoEntity> = runBlocking(Dispatchers.IO) { QuickNoteDatabase.getDatabase(app).todoDao().getAllTodos().first() }
    private fun roomTodo(content: String) = roomTodos().firstOrNull { it.content == content }
    private fun dialog(): Dialog = waitFor("a dialog") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
    private fun Dialog.click(id: Int) = findViewById<View>(id)!!.performClick()

    /** The report as the progress screen opens it once the analysis completed. */
    private fun report() = Robolectric.buildActivity(DocumentAnalysisReportActivity::class.java,
        Intent(app, DocumentAnalysisReportActivity::class.java).putExtra("note_id", noteId).putExtra("analysis_type", "GENERAL")).setup().get()

    private fun DocumentAnalysisReportActivity.row(content: String): View = waitFor("card row $content") {
        val card = cardContainer ?: return@waitFor null
        (0 until card.childCount).map { card.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.content_text)?.text == content }
    }

    private fun todoTab() = Robolectric.buildActivity(KnowledgeBaseActivity::class.java,
        Intent(app, KnowledgeBaseActivity::class.java).putExtra("extra_default_filter", "todo")).setup().get()

    private fun KnowledgeBaseActivity.rows(): List<View> {
        val groups = findViewById<RecyclerView>(R.id.rv_todo_groups)!!
        return (0 until groups.childCount).flatMap { g ->
            val todos = groups.getChildAt(g).findViewById<RecyclerView>(R.id.rv_todos)!!
            (0 until todos.childCount).map { todos.getChildAt(it) }
        }
    }

    private fun KnowledgeBaseActivity.row(content: String): View =
        waitFor("tab row $content") { rows().firstOrNull { it.findViewById<TextView>(R.id.tv_content)!!.text == content } }

    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    /** Fires the one alarm set; the text of the notification it posts. */
    private fun fireReminder(): String {
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        return waitFor("the notification") { notifications.allNotifications.singleOrNull() }.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
    }

    @Test
    fun onTheReportCardATodoIsEditedRemindedAndDeleted() {
        analysed("TODO 提交报告 2030-01-15", "TODO 预订会议室 2030-02-01")
        val card = report()

        card.row("提交报告 2030-01-15").findViewById<View>(R.id.edit_button)!!.performClick()
        dialog().apply { findViewById<EditText>(R.id.content_input)!!.setText("提交季度报告") }.click(R.id.btn_confirm)
        waitFor("the edit on the server") { serverTodo("提交季度报告") }
        waitFor("the edit in Room") { roomTodo("提交季度报告") }
        assertEquals("2030-01-15T23:59:59", serverTodo("提交季度报告")!!.dueDate)

        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        card.row("提交季度报告").findViewById<View>(R.id.alarm_button)!!.performClick()
        dialog().click(R.id.confirm_button)
        val due = roomTodo("提交季度报告")!!.dueDate!!
        waitFor("the alarm") { alarms.scheduledAlarms.singleOrNull() }.also { assertEquals(due - due % 60_000, it.triggerAtTime) }
        val deleteButton = card.row("提交季度报告").findViewById<View>(R.id.delete_button)!!
        val refused = synchronized(server.state) { serverTodo("提交季度报告")!!.also { server.state.todos.remove(it.id) } }
        deleteButton.performClick()
        dialog().click(R.id.btn_confirm)
        waitFor("the stand-in's refusal") { ShadowToast.getTextOfLatestToast()?.takeIf { it.contains("待办不存在") } }
        assertNotNull("a refused delete keeps the todo", roomTodo("提交季度报告"))
        synchronized(server.state) { server.state.todos[refused.id] = refused }
        assertEquals("提交季度报告", fireReminder())

        card.row("预订会议室 2030-02-01").findViewById<View>(R.id.delete_button)!!.performClick()
        dialog().click(R.id.btn_confirm)
        waitUntil("deleted in Room") { roomTodo("预订会议室 2030-02-01") == null }
        assertNull(serverTodo("预订会议室 2030-02-01"))
    }

    @Test
    fun onTheTodoTabATodoIsCompletedRemindedAndDeleted() {
        analysed("TODO 提交报告 2030-01-15", "TODO 预订会议室 2030-02-01")
        val todo = "提交报告 2030-01-15"
        report().row(todo) // the report caches the note's todos in Room, as after every analysis
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val tab = todoTab()

        tab.row(todo).findViewById<TextView>(R.id.btn_edit)!!.apply { assertEquals("完成/撤销", text) }.performClick()
        waitFor("completed on the server") { serverTodo(todo)?.takeIf { it.isCompleted } }
        waitFor("completed in Room") { roomTodo(todo)?.takeIf { it.isCompleted } }
        waitFor("shown completed") { tab.row(todo).findViewById<TextView>(R.id.tv_todo_status)!!.takeIf { it.text == "✓已完成" } }

        tab.row("预订会议室 2030-02-01").findViewById<View>(R.id.btn_alarm)!!.performClick()
        dialog().click(R.id.confirm_button)
        val alarm = waitFor("the alarm") { alarms.scheduledAlarms.singleOrNull() }
        val stored = waitFor("the reminder in Room") { roomTodo("预订会议室 2030-02-01")?.takeIf { it.alarmId != null } }
        assertEquals(alarm.triggerAtTime, stored.reminderTime)
        assertEquals("预订会议室 2030-02-01", fireReminder())

        tab.row(todo).findViewById<TextView>(R.id.btn_complete)!!.apply { assertEquals("删除", text) }.performClick()
        dialog().click(R.id.btn_confirm)
        waitUntil("deleted in Room") { roomTodo(todo) == null }
        assertNull(serverTodo(todo))
    }

    @Test
    fun theCardMarksOverdueAndUrgentTodosAndTheTodoTabListsTheEarliestDueFirst() {
        analysed("TODO 远期 2030-01-15", "TODO 已过期 2020-01-15", "TODO 今日截止 ${LocalDate.now()}")
        val card = report()
        val overdue = card.row("已过期 2020-01-15")
        assertEquals("❗已过期", overdue.findViewById<TextView>(R.id.status_text)!!.text.toString())
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE),
            listOf(R.id.alarm_button, R.id.edit_button, R.id.delete_button).map { overdue.findViewById<View>(it)!!.visibility })
        assertEquals("⚠️紧急", card.row("今日截止 ${LocalDate.now()}").findViewById<TextView>(R.id.status_text)!!.text.toString())
        assertEquals(View.GONE, card.row("远期 2030-01-15").findViewById<View>(R.id.status_text)!!.visibility)

        val tab = todoTab()
        tab.row("远期 2030-01-15")
        assertEquals(listOf("已过期", "今日截止", "远期"), tab.rows().map { it.findViewById<TextView>(R.id.tv_content)!!.text.split(" ")[0] })
    }
}
