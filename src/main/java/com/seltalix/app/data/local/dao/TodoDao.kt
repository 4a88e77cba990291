package com.seltalix.app.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.seltalix.app.data.local.entity.TodoEntity

import kotlinx.coroutines.flow.Flow

/**
 * 待办事项 DAO
 */
@Dao
interface TodoDao {

    /**
     * 获取所有待办事项（按创建时间降序）
     */
    @Query("SELECT * FROM todos ORDER BY createdAt DESC")
    fun getAllTodos(): Flow<List<TodoEntity>>

    /**
     * 获取所有活跃待办事项（包括已完成）
     * 返回所有 isValid = true 的待办，按创建时间降序
     */
    @Query("SELECT * FROM todos WHERE isValid = 1 ORDER BY createdAt DESC")
    fun getAllActiveTodos(): Flow<List<TodoEntity>>

    /**
     * 获取已完成的待办事项
     */
    @Query("SELECT * FROM todos WHERE isCompleted = 1 AND isValid = 1 ORDER BY completedAt DESC")
    fun getCompletedTodos(): Flow<List<TodoEntity>>

    /**
     * 根据ID获取待办事项
     */
    @Query("SELECT * FROM todos WHERE id = :id")
    fun getTodoById(id: String): TodoEntity?

    /**
     * 根据笔记ID获取关联的待办事项
     */
    @Query("SELECT * FROM todos WHERE noteId = :noteId ORDER BY createdAt DESC")
    fun getTodosByNoteId(noteId: String): Flow<List<TodoEntity>>

    /**
     * 获取有效的待办事项（未完成）
     */
    @Query("SELECT * FROM todos WHERE isCompleted = 0 AND deletedAt > :currentTime AND isValid = 1 ORDER BY createdAt DESC")
    fun getValidTodos(currentTime: Long): Flow<List<TodoEntity>>

    /**
     * 获取所有有效的待办事项（非 Flow 版本）
     */
    @Query("SELECT * FROM todos WHERE isCompleted = 0 AND deletedAt > :currentTime AND isValid = 1 ORDER BY createdAt DESC")
    fun getActiveTodos(currentTime: Long): List<TodoEntity>

    /**
     * 获取有效待办事项的数量
     */
    @Query("SELECT COUNT(*) FROM todos WHERE isCompleted = 0 AND deletedAt > :currentTime AND isValid = 1")
    fun getValidTodoCount(currentTime: Long): Int

    /**
     * 获取每个笔记的有效待办事项数量
     */
    @Query("SELECT COUNT(*) FROM todos WHERE noteId = :noteId AND isCompleted = 0 AND deletedAt > :currentTime AND isValid = 1")
    fun getValidTodoCountByNoteId(noteId: String, currentTime: Long): Int

    /**
     * 获取笔记的已完成待办事项数量
     */
    @Query("SELECT COUNT(*) FROM todos WHERE noteId = :noteId AND isCompleted = 1 AND isValid = 1")
    fun getCompletedTodoCountByNoteId(noteId: String): Int

    /**
     * 插入待办事项
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTodo(todo: TodoEntity): Long

    /**
     * 批量插入待办事项
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTodos(todos: List<TodoEntity>): List<Long>

    /**
     * 更新待办事项
     */
    @Update
    fun updateTodo(todo: TodoEntity): Int

    /**
     * 删除待办事项
     */
    @Delete
    fun deleteTodo(todo: TodoEntity): Int

    /**
     * 根据ID删除待办事项
     */
    @Query("DELETE FROM todos WHERE id = :id")
    fun deleteTodoById(id: String): Int

    /**
     * 删除指定笔记的所有待办事项
     */
    @Query("DELETE FROM todos WHERE noteId = :noteId")
    fun deleteTodosByNoteId(noteId: String): Int

    /**
     * 删除所有待办事项
     */
    @Query("DELETE FROM todos")
    fun deleteAllTodos(): Int

    /**
     * 完成待办事项
     */
    @Query("UPDATE todos SET isCompleted = 1, completedAt = :completedAt, updatedAt = :updatedAt WHERE id = :id")
    fun completeTodo(completedAt: Long, updatedAt: Long, id: String): Int

    /**
     * 取消完成待办事项
     */
    @Query("UPDATE todos SET isCompleted = 0, completedAt = NULL, updatedAt = :updatedAt WHERE id = :id")
    fun uncompleteTodo(updatedAt: Long, id: String): Int

    /**
     * 归档待办事项（逻辑删除）
     */
    @Query("UPDATE todos SET isValid = 0, updatedAt = :updatedAt WHERE noteId = :noteId")
    fun archiveTodosByNoteId(noteId: String, updatedAt: Long): Int

    /**
     * 标记待办事项为已同步
     */
    @Query("UPDATE todos SET syncStatus = 'synced', lastSyncTime = :syncTime, serverId = :serverId WHERE id = :id")
    fun markAsSynced(serverId: String, syncTime: Long, id: String): Int

    /**
     * 更新同步状态
     */
    @Query("UPDATE todos SET syncStatus = :status, lastSyncTime = :syncTime WHERE id = :id")
    fun updateSyncStatus(status: String, syncTime: Long, id: String): Int

    /**
     * 获取未同步的待办事项
     */
    @Query("SELECT * FROM todos WHERE syncStatus != 'synced' AND isValid = 1 ORDER BY createdAt ASC")
    fun getTodosNeedingUpload(): List<TodoEntity>
}
