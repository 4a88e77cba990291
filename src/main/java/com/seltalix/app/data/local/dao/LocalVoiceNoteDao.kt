/*
 * Keeps voice notes recorded on the device in local_voice_notes, keyed by the local noteId, and
 * tracks transcription and upload. Upload code reads 'pending' rows oldest first; once the server
 * answers, updateServerNoteId records its id.
 */
package com.seltalix.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.seltalix.app.data.local.entity.LocalVoiceNoteEntity

@Dao
interface LocalVoiceNoteDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(note: LocalVoiceNoteEntity): Long

    @Update
    fun update(note: LocalVoiceNoteEntity): Int

    @Query("SELECT * FROM local_voice_notes WHERE noteId = :noteId")
    fun getNoteByNoteId(noteId: String): LocalVoiceNoteEntity?

    @Query("SELECT * FROM local_voice_notes WHERE syncStatus = 'pending' ORDER BY createdAt ASC")
    fun getPendingSyncNotes(): List<LocalVoiceNoteEntity>

    /**
     * Newest first; a limit of 0 returns nothing and a negative one returns all rows.
     */
    @Query("SELECT * FROM local_voice_notes ORDER BY createdAt DESC LIMIT :limit")
    fun getRecentNotes(limit: Int): List<LocalVoiceNoteEntity>

    @Query("UPDATE local_voice_notes SET syncStatus = :status WHERE noteId = :noteId")
    fun updateSyncStatus(status: String, noteId: String): Int

    @Query("UPDATE local_voice_notes SET transcriptionComplete = :isComplete WHERE noteId = :noteId")
    fun updateTranscriptionComplete(noteId: String, isComplete: Boolean): Int

    /**
     * Sets the server id and 'synced' in one statement, so this path cannot leave a row synced
     * without its server id.
     */
    @Query("UPDATE local_voice_notes SET serverNoteId = :serverNoteId, syncStatus = 'synced' WHERE noteId = :noteId")
    fun updateServerNoteId(serverNoteId: String, noteId: String): Int

    @Query("DELETE FROM local_voice_notes WHERE noteId = :noteId")
    fun deleteByNoteId(noteId: String): Int

    @Query("DELETE FROM local_voice_notes")
    fun deleteAll(): Int
}
