/*
 * Stores notes. List, search, type and archive queries return Flows that can emit new lists over
 * time, while reads and writes of a single note are suspend calls keyed by a String id.
 */
package com.seltalix.app.data.repository

import com.seltalix.app.data.model.Note
import kotlinx.coroutines.flow.Flow

interface NoteRepository {
    fun getAllNotes(): Flow<List<Note>>
    suspend fun getNoteById(id: String): Note?
    suspend fun insertNote(note: Note)
    suspend fun updateNote(note: Note)
    suspend fun deleteNote(id: String)
    fun searchNotes(query: String): Flow<List<Note>>
    fun getNotesByType(type: String): Flow<List<Note>>
    fun getArchivedNotes(): Flow<List<Note>>
    suspend fun archiveNote(id: String)
    suspend fun unarchiveNote(id: String)
}
