package com.seltalix.app.data.local

import android.app.Application
import androidx.room.Room
import com.seltalix.app.data.local.entity.NoteEntity
import com.seltalix.app.data.local.entity.TodoEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Opens the real QuickNoteDatabase_Impl (in memory) and round-trips rows through the first
 * commit's TodoDao_Impl and the written NoteDao_Impl (tags and metadata go through Converters).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TodoDaoTest {
    private lateinit var db: QuickNoteDatabase

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        db = Room.inMemoryDatabaseBuilder(context, QuickNoteDatabase::class.java)
            .allowMainThreadQueries()
            .build()
    }

    @After
    fun tearDown() {
        db.close()
    }

    @Test
    fun insertedTodoAndNoteReadBack() {
        val todo = TodoEntity(
            id = "todo-1", content = "Buy milk", sourceType = "MANUAL", noteId = "note-1",
            dueDate = 1_700_000_000_000L, alarmId = 7, createdAt = 1_000L, updatedAt = 2_000L,
        )
        db.todoDao().insertTodo(todo)
        assertEquals(todo, db.todoDao().getTodoById("todo-1"))
        assertNull(db.todoDao().getTodoById("missing"))

        val note = NoteEntity(
            id = "note-1", title = "Meeting", content = "Agenda", type = "DOCUMENT",
            tags = listOf("work", "q3"), createdAt = 10L, updatedAt = 20L,
            metadata = mapOf("source" to "upload"), folderId = "f-1",
        )
        db.noteDao().insertNote(note)
        assertEquals(note, db.noteDao().getNoteById("note-1"))
    }
}
