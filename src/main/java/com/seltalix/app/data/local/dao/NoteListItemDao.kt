package com.seltalix.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.seltalix.app.data.local.entity.NoteListItemEntity

/**
 * 笔记列表项 DAO
 */
@Dao
interface NoteListItemDao {

    /**
     * 获取所有笔记
     */
    @Query("SELECT * FROM note_list_items ORDER BY createdAt DESC")
    fun getAllNotes(): List<NoteListItemEntity>

    /**
     * 根据ID获取笔记
     */
    @Query("SELECT * FROM note_list_items WHERE id = :id")
    fun getNoteById(id: String): NoteListItemEntity?

    /**
     * 获取最近N条笔记
     */
    @Query("SELECT * FROM note_list_items ORDER BY createdAt DESC LIMIT :limit")
    fun getRecentNotes(limit: Int): List<NoteListItemEntity>

    /**
     * 根据笔记类型获取最近N条笔记
     */
    @Query("SELECT * FROM note_list_items WHERE noteType = :type ORDER BY createdAt DESC LIMIT :limit")
    fun getRecentNotesByType(type: String, limit: Int): List<NoteListItemEntity>

    /**
     * 插入单个笔记
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertNote(note: NoteListItemEntity): Long

    /**
     * 批量插入笔记
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertNotes(notes: List<NoteListItemEntity>): List<Long>

    /**
     * 更新笔记
     */
    @Update
    fun updateNote(note: NoteListItemEntity): Int

    /**
     * 根据ID删除笔记
     */
    @Query("DELETE FROM note_list_items WHERE id = :id")
    fun deleteNoteById(id: String): Int

    /**
     * 删除所有笔记
     */
    @Query("DELETE FROM note_list_items")
    fun deleteAllNotes(): Int

    /**
     * 更新笔记的待办事项数量
     */
    @Query("UPDATE note_list_items SET todoCount = :todoCount, completedTodoCount = :completedTodoCount WHERE id = :id")
    fun updateTodoCount(id: String, todoCount: Int, completedTodoCount: Int): Int
}
