/*
 * Reads, saves and removes Q&A session records in qa_session_info by note id.
 */
package com.seltalix.app.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.seltalix.app.data.local.entity.QaSessionInfoEntity

@Dao
interface QaSessionInfoDao {

    /**
     * Null when the note has no session; with several matching rows Room returns the first.
     */
    @Query("SELECT * FROM qa_session_info WHERE noteId = :noteId")
    fun findByNoteId(noteId: String): QaSessionInfoEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(session: QaSessionInfoEntity)

    @Query("DELETE FROM qa_session_info WHERE noteId = :noteId")
    fun deleteByNoteId(noteId: String)

    @Delete
    fun delete(session: QaSessionInfoEntity)
}
