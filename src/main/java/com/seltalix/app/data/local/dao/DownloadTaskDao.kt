/*
 * Stores download tasks that tie a note and task type to a status, progress, file location and
 * error. A task is first saved with insertOrUpdate and then moved along by the partial UPDATE
 * queries, each of which stamps updatedAt from the caller and returns the rows changed, 0 for an
 * unknown id. Rows whose status is 'downloading' or 'processing' count as active.
 */
package com.seltalix.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.seltalix.app.data.local.entity.DownloadTaskEntity

/**
 * 下载任务 DAO
 */
@Dao
interface DownloadTaskDao {

    /**
     * REPLACE deletes any row with the same id and inserts this one, so every column takes the new
     * entity's values; returns the new rowid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(task: DownloadTaskEntity): Long

    /**
     * Blocking call that Room runs on the caller's thread, so it belongs off the main thread;
     * returns null when no task has this id.
     */
    @Query("SELECT * FROM download_tasks WHERE id = :id")
    fun getTaskById(id: String): DownloadTaskEntity?

    /**
     * 根据笔记ID和任务类型查询下载任务
     */
    @Query("SELECT * FROM download_tasks WHERE noteId = :noteId AND taskType = :taskType LIMIT 1")
    fun getTaskByNoteIdAndType(
        noteId: String,
        taskType: String
    ): DownloadTaskEntity?

    /**
     * 更新任务状态（下载中）
     */
    @Query("UPDATE download_tasks SET status = :status, progress = :progress, updatedAt = :updatedAt WHERE id = :id")
    fun updateTaskStatus(
        id: String,
        status: String,
        progress: Int,
        updatedAt: Long
    ): Int

    /**
     * 更新任务进度
     */
    @Query("UPDATE download_tasks SET progress = :progress, updatedAt = :updatedAt WHERE id = :id")
    fun updateTaskProgress(id: String, progress: Int, updatedAt: Long): Int

    /**
     * 更新任务完成（下载完成）
     */
    @Query("UPDATE download_tasks SET status = :status, filePath = :filePath, fileUrl = :fileUrl, updatedAt = :updatedAt WHERE id = :id")
    fun updateTaskCompleted(
        id: String,
        status: String,
        filePath: String?,
        fileUrl: String?,
        updatedAt: Long
    ): Int

    /**
     * 更新任务失败
     */
    @Query("UPDATE download_tasks SET status = :status, errorMessage = :errorMessage, updatedAt = :updatedAt WHERE id = :id")
    fun updateTaskFailed(
        id: String,
        status: String,
        errorMessage: String,
        updatedAt: Long
    ): Int

    /**
     * 获取正在下载中的任务
     */
    @Query("SELECT * FROM download_tasks WHERE status IN ('downloading', 'processing') ORDER BY updatedAt DESC")
    fun getActiveTasks(): List<DownloadTaskEntity>

    /**
     * 删除任务
     */
    @Query("DELETE FROM download_tasks WHERE id = :id")
    fun deleteTask(id: String): Int

    /**
     * 删除笔记相关的所有任务
     */
    @Query("DELETE FROM download_tasks WHERE noteId = :noteId")
    fun deleteTasksByNoteId(noteId: String): Int
}
