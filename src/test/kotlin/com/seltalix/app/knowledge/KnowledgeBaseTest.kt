package com.seltalix.app.knowledge

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.todo.group.FolderListAdapter
import app.todo.group.NoteListAdapter
import app.todo.group.TodoGroupAdapter
import com.seltalix.app.AppTestBase
import com.seltalix.app.R
import com.seltalix.app.data.model.Folder
import com.seltalix.app.ui.auth.LoginActivity
import com.seltalix.app.ui.knowledge.FolderManagementActivity
import com.seltalix.app.ui.knowledge.KnowledgeBaseActivity
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import stubserver.Note as StubNote

/** The knowledge base and folder management against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class KnowledgeBaseTest : AppTestBase() {
    override val waitStep: Duration = Duration.ofMillis(20)

    private fun note(userId: Long, title: String, type: String = "DOCUMENT", created: LocalDateTime = LocalDateTime.now()) =
        synchronized(server.state) {
            StubNote(UUID.randomUUID().toString(), userId, title, type).also {
                it.createdAt = created.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
                it.updatedAt = it.createdAt
                server.state.notes[it.id] = it
            }
        }

    private fun knowledgeBase() = Robolectric.buildActivity(KnowledgeBaseActivity::class.java).setup().get()

    private fun KnowledgeBaseActivity.titles() =
        (findViewById<RecyclerView>(R.id.rv_all_notes)!!.adapter as NoteListAdapter).currentList.map { it.title }

    private fun KnowledgeBaseActivity.waitForTitles(vararg titles: String) =
        waitFor("notes ${titles.toList()}") { titles().takeIf { it.toSet() == titles.toSet() } }

    /** Taps a card's "more" button and picks [item] from its menu. */
    private fun KnowledgeBaseActivity.noteMenu(title: String, item: String) {
        val rv = findViewById<RecyclerView>(R.id.rv_all_notes)!!
        val row = waitFor("row of $title") { rv.findViewHolderForAdapterPosition(titles().indexOf(title))?.itemView }
        row.findViewById<View>(R.id.iv_more)!!.performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        val entry = (0 until menu.menu.size()).map { menu.menu.getItem(it) }.first { it.title == item }
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(entry)
    }

    private fun shownDialog(): Dialog = waitFor("a dialog") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }

    @Test
    fun listsTheStandInsNotesAndSearchAndCategoryNarrowThem() {
        val me = logIn().user.id
        note(me, "Alpha 会议纪要"); note(me, "Beta 项目计划"); note(me, "Gamma 录音", type = "VOICE")
        val kb = knowledgeBase()
        kb.waitForTitles("Alpha 会议纪要", "Beta 项目计划", "Gamma 录音")

        kb.findViewById<EditText>(R.id.et_search)!!.setText("alpha")
        kb.waitForTitles("Alpha 会议纪要")
        kb.findViewById<EditText>(R.id.et_search)!!.setText("")
        kb.waitForTitles("Alpha 会议纪要", "Beta 项目计划", "Gamma 录音")

        kb.findViewById<View>(R.id.tab_category_document)!!.performClick()
        kb.waitForTitles("Alpha 会议纪要", "Beta 项目计划")
    }

    @Test
    fun theNoteListFollowsTheChosenSortOrderAndTimeFilter() {
        val me = logIn().user.id
        val fresh = note(me, "今日笔记", created = LocalDate.now().atTime(0, 1))
        note(me, "旧笔记新改", created = LocalDateTime.now().minusDays(40)).also { synchronized(server.state) { it.updatedAt = fresh.createdAt + 60_000 } }
        val kb = knowledgeBase()
        waitFor("the last changed first") { kb.titles().takeIf { it == listOf("旧笔记新改", "今日笔记") } }

        kb.findViewById<View>(R.id.tv_sort_option)!!.performClick()
        val options = (shadowOf(app).latestPopupWindow.contentView as ViewGroup).getChildAt(0) as ViewGroup
        (0 until options.childCount).map { options.getChildAt(it) as TextView }.first { it.text == "最新创建" }.performClick()
        waitFor("the last created first") { kb.titles().takeIf { it == listOf("今日笔记", "旧笔记新改") } }
        kb.findViewById<View>(R.id.tv_filter_today)!!.performClick()
        kb.waitForTitles("今日笔记")
    }

    @Test
    fun aNoteFiledIntoAFolderShowsUnderIt() {
        val me = logIn().user.id
        val work = synchronized(server.state) {
            stubserver.Folder(server.state.nextId(), me, "工作", null, 1).also { server.state.folders[it.id] = it }
        }
        val plan = note(me, "项目计划")
        note(me, "随手记")
        val kb = knowledgeBase()
        kb.waitForTitles("项目计划", "随手记")
        val chips = kb.findViewById<RecyclerView>(R.id.rv_folders)!!
        waitFor("the folder chip") { chips.findViewHolderForAdapterPosition(0)?.itemView }

        kb.noteMenu("项目计划", "指定文件夹")
        val dialog = shownDialog()
        dialog.findViewById<LinearLayout>(R.id.checkbox_container)!!.getChildAt(0).performClick()
        dialog.findViewById<View>(R.id.btn_confirm)!!.performClick()
        waitFor("the note filed on the server") { synchronized(server.state) { plan.folderIds.toList() }.takeIf { it == listOf(work.id) } }

        val notes = kb.findViewById<RecyclerView>(R.id.rv_all_notes)!!.adapter as NoteListAdapter
        waitFor("the reloaded note's folders") { notes.currentList.firstOrNull { it.folderIds == listOf(work.id) } }
        waitFor("the folder chip") { chips.findViewHolderForAdapterPosition(0)?.itemView }.performClick()
        kb.waitForTitles("项目计划")
    }

    @Test
    fun deletingANoteRemovesIt() {
        val me = logIn().user.id
        val old = note(me, "旧笔记")
        note(me, "新笔记")
        val kb = knowledgeBase()
        kb.waitForTitles("旧笔记", "新笔记")

        kb.noteMenu("旧笔记", "删除")
        shownDialog().findViewById<View>(R.id.btn_confirm)!!.performClick()
        kb.waitForTitles("新笔记")
        assertTrue(synchronized(server.state) { old.isArchived })
    }

    private fun FolderManagementActivity.names() =
        (findViewById<RecyclerView>(R.id.rv_folders)!!.adapter as FolderListAdapter).currentList.map { (it as Folder).name }

    private fun serverFolders() = synchronized(server.state) { server.state.folders.values.map { it.name } }

    /** Types [name] into the shown folder name dialog and confirms it; the dialog. */
    private fun enterFolderName(name: String): Dialog = shownDialog().also {
        it.findViewById<EditText>(R.id.et_folder_name)!!.setText(name)
        it.findViewById<View>(R.id.btn_confirm)!!.performClick()
    }

    @Test
    fun createRenameAndDeleteAFolder() {
        logIn()
        val fm = Robolectric.buildActivity(FolderManagementActivity::class.java).setup().get()
        fm.findViewById<View>(R.id.btn_add_category)!!.performClick()
        enterFolderName("工作")
        waitFor("the new folder") { fm.names().takeIf { it == listOf("工作") } }
        assertEquals(listOf("工作"), serverFolders())

        val rv = fm.findViewById<RecyclerView>(R.id.rv_folders)!!
        waitFor("its row") { rv.findViewHolderForAdapterPosition(0)?.itemView }.findViewById<View>(R.id.iv_edit)!!.performClick()
        enterFolderName("学习")
        waitFor("the renamed folder") { fm.names().takeIf { it == listOf("学习") } }
        assertEquals(listOf("学习"), serverFolders())

        waitFor("its row") { rv.findViewHolderForAdapterPosition(0)?.itemView }.findViewById<View>(R.id.iv_delete)!!.performClick()
        waitFor("no folders") { fm.names().takeIf { it.isEmpty() } }
        assertEquals(emptyList<String>(), serverFolders())
        assertEquals(View.VISIBLE, fm.findViewById<View>(R.id.empty_state_container)!!.visibility)
    }

    @Test
    fun anEmptyFolderNameIsRefused() {
        logIn()
        val fm = Robolectric.buildActivity(FolderManagementActivity::class.java).setup().get()
        waitFor("the first load") { fm.findViewById<View>(R.id.empty_state_container)!!.takeIf { it.visibility == View.VISIBLE } }
        fm.findViewById<View>(R.id.iv_add_category)!!.performClick()
        val dialog = enterFolderName("   ")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue("the dialog stays open", dialog.isShowing)
        assertEquals(emptyList<String>(), serverFolders())
    }

    @Test
    fun aLoggedOutUserIsSentToLogin() {
        server
        val fm = Robolectric.buildActivity(FolderManagementActivity::class.java).setup().get()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertEquals(FolderManagementActivity::class.java.name, next.getStringExtra("return_to_activity"))
        assertTrue(fm.isFinishing)
    }

    @Test
    fun timeFiltersAskForTodayTheLastSevenDaysThisMonthOrAChosenRangeAndAllClearsThem() {
        val me = logIn().user.id
        val today = LocalDate.now()
        val days = listOf(today, today.minusDays(6), today.minusDays(7), today.withDayOfMonth(1), today.withDayOfMonth(1).minusDays(1)).distinct()
        for (day in days) {
            val n = note(me, "笔记 $day", created = day.atTime(12, 0))
            synchronized(server.state) {
                stubserver.Todo(server.state.nextId(), me, n.id, "跟进 $day", "DOCUMENT").also { server.state.todos[it.id] = it }
            }
        }
        val kb = knowledgeBase()
        kb.findViewById<View>(R.id.tab_category_todo)!!.performClick()
        val groups = kb.findViewById<RecyclerView>(R.id.rv_todo_groups)!!
        fun expectDays(first: LocalDate, last: LocalDate) {
            val expected = days.filter { !it.isBefore(first) && !it.isAfter(last) }.map { "笔记 $it" }.toSet()
            waitFor("todo groups of $first..$last") {
                (groups.adapter as TodoGroupAdapter).currentList.map { it.noteTitle }.toSet().takeIf { it == expected }
            }
        }
        expectDays(LocalDate.MIN, LocalDate.MAX)
        kb.findViewById<View>(R.id.tv_filter_today)!!.performClick()
        expectDays(today, today)
        kb.findViewById<View>(R.id.tv_filter_week)!!.performClick()
        expectDays(today.minusDays(6), today)
        kb.findViewById<View>(R.id.tv_filter_month)!!.performClick()
        expectDays(today.withDayOfMonth(1), today.withDayOfMonth(today.lengthOfMonth()))
        kb.findViewById<View>(R.id.tv_filter_more)!!.performClick()
        shownDialog().findViewById<View>(R.id.btn_range_confirm)!!.performClick()
        expectDays(today.minusDays(6), today)
        kb.findViewById<View>(R.id.tv_filter_all)!!.performClick()
        expectDays(LocalDate.MIN, LocalDate.MAX)
    }
}
