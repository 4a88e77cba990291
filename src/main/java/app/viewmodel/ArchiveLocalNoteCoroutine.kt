package app.viewmodel

import android.util.Log

/**
 * 从本地数据库删除笔记，并归档该笔记的所有待办
 */
class ArchiveLocalNoteCoroutine(private val viewModel: KnowledgeBaseViewModel,
                                private val noteId: String,) {
    operator fun invoke(): Int {
        // 1. 从本地移除该笔记
        viewModel.database.noteListItemDao().deleteNoteById(noteId)
        // The list-item row is removed before the full note row, and both use the same id.
        viewModel.database.noteDao().deleteNoteById(noteId)
        // 2. 归档该笔记的所有待办
        val archivedCount = viewModel.database.todoDao().archiveTodosByNoteId(
            noteId,
            System.currentTimeMillis()
        )
        Log.d("MainViewModel", "已归档 todos: noteId=$noteId, 归档数量=$archivedCount")
        // DeleteNoteCoroutine calls this inside Dispatchers.IO, so these database calls stay off
        // the caller's dispatcher.
        return archivedCount
    }

}
