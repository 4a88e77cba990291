package com.seltalix.app.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

/**
 * 笔记实体类
 */
@Parcelize
data class Note(
    val id: String,
    val title: String,
    val content: String,
    val type: NoteType,
    val scenario: String? = null, // 来源场景
    val tags: List<String> = emptyList(), // 标签
    val folderId: String? = null, // 所属文件夹ID
    val folderIds: List<Long> = emptyList(), // 所属文件夹ID列表
    val isPinned: Boolean = false, // 是否置顶
    val isArchived: Boolean = false, // 是否归档
    val createdAt: Long,
    val updatedAt: Long,
    val wordCount: Int = 0,
    val characterCount: Int = 0,
    val todoCount: Int = 0, // 待办总数
    val completedTodoCount: Int = 0, // 已完成待办数
    val summary: String? = null, // 摘要
    val metadata: @RawValue Map<String, Any>? = null // 元数据
) : Parcelable {
    /**
     * 检查笔记是否包含待办
     */
    val hasTodos: Boolean
        get() = todoCount > 0

    /**
     * 获取进度百分比
     */
    fun getProgressPercentage(): Int {
        // Integer division rounds down, so 2 done of 3 gives 200 / 3 = 66.
        return if (todoCount > 0) {
            (completedTodoCount * 100) / todoCount
        } else {
            100
        }
    }

    /**
     * 检查笔记是否已完成（所有待办都已完成）
     */
    fun isCompleted(): Boolean {
        return todoCount > 0 && completedTodoCount >= todoCount
    }
}
