package com.seltalix.app.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.seltalix.app.data.local.entity.QaHistoryItemEntity

@Dao
interface QaHistoryItemDao {

    /**
     * Newest first.
     */
    @Query("SELECT * FROM qa_history_items WHERE noteId = :noteId ORDER BY createdAt DESC")
    fun findByNoteId(noteId: String): List<QaHistoryItemEntity>

    /**
     * REPLACE removes any row with the same key before inserting.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(item: QaHistoryItemEntity): Long

    /**
     * Returns nothing, so callers cannot tell whether any rows were removed.
     */
    @Query("DELETE FROM qa_history_items WHERE noteId = :noteId")
    fun deleteByNoteId(noteId: String)

    /**
     * Returns 0 when the note has no history.
     */
    @Query("SELECT COUNT(*) FROM qa_history_items WHERE noteId = :noteId")
    fun countByNoteId(noteId: String): Int

    /**
     * Each item is replaced on key conflict, and the whole list is written in one transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(items: List<QaHistoryItemEntity>)

    @Delete
    fun delete(item: QaHistoryItemEntity)

    /**
     * 分页查询：按 noteId 查询，按 createdAt 倒序，偏移量从最新一条算起
     *
     * @param noteId 笔记 ID
     * @param limit 每页大小
     * @param offset 偏移量
     * @return 分页的历史项列表
     */
    @Query("SELECT * FROM qa_history_items WHERE noteId = :noteId ORDER BY createdAt DESC LIMIT :limit OFFSET :offset")
    fun findByNoteIdPaged(noteId: String, limit: Int, offset: Int): List<QaHistoryItemEntity>

    /**
     * 查询最近 N 条历史项
     *
     * @param noteId 笔记 ID
     * @param count 数量
     * @return 最近的历史项列表
     */
    @Query("SELECT * FROM qa_history_items WHERE noteId = :noteId ORDER BY createdAt DESC LIMIT :count")
    fun findRecentByNoteId(noteId: String, count: Int): List<QaHistoryItemEntity>
}
