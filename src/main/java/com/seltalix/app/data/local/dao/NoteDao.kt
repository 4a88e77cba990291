package com.seltalix.app.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.seltalix.app.data.local.entity.NoteEntity

import kotlinx.coroutines.flow.Flow

/**
 * 笔记 DAO
 */
@Dao
interface NoteDao {

    /**
     * 获取所有笔记（按创建时间降序）
     */
    @Query("SELECT * FROM notes ORDER BY createdAt DESC")
    fun getAllNotes(): Flow<List<NoteEntity>>

    /**
     * 根据ID获取笔记详情
     */
    @Query("SELECT * FROM notes WHERE id = :id")
    fun getNoteById(id: String): NoteEntity?

    /**
     * 根据类型获取笔记
     */
    @Query("SELECT * FROM notes WHERE type = :type ORDER BY createdAt DESC")
    fun getNotesByType(type: String): Flow<List<NoteEntity>>

    /**
     * 根据文件夹获取笔记
     */
    @Query("SELECT * FROM notes WHERE folderId = :folderId ORDER BY createdAt DESC")
    fun getNotesByFolderId(folderId: String): Flow<List<NoteEntity>>

    /**
     * 搜索笔记
     */
    @Query("SELECT * FROM notes WHERE summary LIKE '%' || :query || '%' OR title LIKE '%' || :query || '%' ORDER BY createdAt DESC")
    fun searchNotes(query: String): Flow<List<NoteEntity>>

    /**
     * 插入笔记
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertNote(note: NoteEntity): Long

    /**
     * 批量插入笔记
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertNotes(notes: List<NoteEntity>): List<Long>

    /**
     * 更新笔记
     */
    @Update
    fun updateNote(note: NoteEntity): Int

    /**
     * 删除笔记
     */
    @Delete
    fun deleteNoteEntity(note: NoteEntity): Int

    /**
     * 根据ID删除笔记
     */
    @Query("DELETE FROM notes WHERE id = :id")
    fun deleteNoteById(id: String): Int

    /**
     * 删除所有笔记
     */
    @Query("DELETE FROM notes")
    fun deleteAllNotes(): Int

    /**
     * 标记笔记为已同步
     */
    @Query("UPDATE notes SET syncStatus = 'synced', lastSyncTime = :syncTime, serverId = :serverId WHERE id = :id")
    fun markAsSynced(serverId: String, syncTime: Long, id: String): Int

    /**
     * 更新同步状态
     */
    @Query("UPDATE notes SET syncStatus = :status, lastSyncTime = :syncTime WHERE id = :id")
    fun updateSyncStatus(status: String, syncTime: Long, id: String): Int

    /**
     * 更新转录同步状态
     */
    @Query("UPDATE notes SET transcriptionSyncStatus = :status WHERE id = :id")
    fun updateTranscriptionSyncStatus(status: String?, id: String): Int

    /**
     * 更新本地源文件路径
     */
    @Query("UPDATE notes SET localSourceFilePath = :filePath WHERE id = :id")
    fun updateLocalSourceFilePath(filePath: String, id: String): Int

    /**
     * 更新摘要 JSON
     */
    @Query("UPDATE notes SET summaryJson = :summaryJson, updatedAt = :updatedAt WHERE id = :id")
    fun updateSummaryJson(summaryJson: String?, updatedAt: Long, id: String): Int

    /**
     * 更新置顶状态
     */
    @Query("UPDATE notes SET isPinned = :isPinned, updatedAt = :updatedAt WHERE id = :id")
    fun updatePinStatus(isPinned: Boolean, updatedAt: Long, id: String): Int

    /**
     * 归档笔记（软删除）
     */
    @Query("UPDATE notes SET isArchived = 1 WHERE id = :id")
    fun archiveNote(id: String): Int

    /**
     * 取消归档笔记
     */
    @Query("UPDATE notes SET isArchived = 0 WHERE id = :id")
    fun unarchiveNote(id: String): Int

    /**
     * 获取已归档的笔记（回收站）
     */
    @Query("SELECT * FROM notes WHERE isArchived = 1 ORDER BY updatedAt DESC")
    fun getArchivedNotes(): Flow<List<NoteEntity>>

    /**
     * 获取置顶笔记
     */
    @Query("SELECT * FROM notes WHERE isPinned = 1 AND isArchived = 0 ORDER BY updatedAt DESC")
    fun getPinnedNotes(): Flow<List<NoteEntity>>

    /**
     * 获取最近 N 条笔记（按创建时间降序）
     */
    @Query("SELECT * FROM notes WHERE isArchived = 0 ORDER BY createdAt DESC LIMIT :limit")
    fun getRecentNotes(limit: Int): List<NoteEntity>

    /**
     * 获取指定类型的最近 N 条笔记
     */
    @Query("SELECT * FROM notes WHERE type = :type AND isArchived = 0 ORDER BY createdAt DESC LIMIT :limit")
    fun getRecentNotesByType(type: String, limit: Int): List<NoteEntity>

    /**
     * 获取所有正在同步的笔记
     */
    @Query("SELECT * FROM notes WHERE syncStatus = 'syncing'")
    fun getSyncingNotes(): List<NoteEntity>
}
