package com.seltalix.app.data.repository

import android.content.Context
import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.local.entity.TodoEntity

/**
 * The todos kept in the local database. Callers run it off the main thread.
 */
class TodoRepository(context: Context) {
    private val todoDao = QuickNoteDatabase.getDatabase(context).todoDao()

    fun updateTodo(todo: TodoEntity): Int = todoDao.updateTodo(todo)
}
