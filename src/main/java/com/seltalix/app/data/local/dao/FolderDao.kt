/*
 * Keeps folders and their upload state in the folders table. Screens observe getAllFolders, while
 * sync code takes rows whose syncStatus is anything but 'synced', uploads them, then calls
 * markAsSynced with the server id or updateSyncStatus with another status.
 */
package com.seltalix.app.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.seltalix.app.data.local.entity.FolderEntity

import kotlinx.coroutines.flow.Flow

/**
 * 文件夹 DAO
 */
@Dao
interface FolderDao {

    /**
     * Oldest first; the Flow emits again after each write to folders.
     */
    @Query("SELECT * FROM folders ORDER BY createdAt ASC")
    fun getAllFolders(): Flow<List<FolderEntity>>

    @Query("SELECT * FROM folders WHERE id = :id")
    fun getFolderById(id: String): FolderEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFolder(folder: FolderEntity): Long

    /**
     * Returns one rowid per folder in list order; for a repeated id the later entry wins.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFolders(folders: List<FolderEntity>): List<Long>

    /**
     * Matches on the primary key and returns rows changed, 0 when the folder is not stored.
     */
    @Update
    fun updateFolder(folder: FolderEntity): Int

    @Delete
    fun deleteFolder(folder: FolderEntity): Int

    @Query("DELETE FROM folders WHERE id = :id")
    fun deleteFolderById(id: String): Int

    @Query("DELETE FROM folders")
    fun deleteAllFolders(): Int

    /**
     * 标记文件夹为已同步
     */
    @Query("UPDATE folders SET syncStatus = 'synced', lastSyncTime = :syncTime, serverId = :serverId WHERE id = :id")
    fun markAsSynced(serverId: String, syncTime: Long, id: String): Int

    /**
     * 更新同步状态
     */
    @Query("UPDATE folders SET syncStatus = :status, lastSyncTime = :syncTime WHERE id = :id")
    fun updateSyncStatus(status: String, syncTime: Long, id: String): Int

    /**
     * 更新笔记数量
     */
    @Query("UPDATE folders SET noteCount = :count WHERE id = :id")
    fun updateNoteCount(count: Int, id: String): Int

    /**
     * 获取未同步的文件夹
     */
    @Query("SELECT * FROM folders WHERE syncStatus != 'synced' ORDER BY createdAt ASC")
    fun getFoldersNeedingUpload(): List<FolderEntity>
}
