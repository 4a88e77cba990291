package com.seltalix.app.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 待办事项模型
 */
@Parcelize
data class ActionItem(
    /** 待办ID */
    val id: String,
    /** 待办描述 */
    val text: String,
    /** 优先级 */
    val priority: String,
    /** 负责人 */
    val assignee: String?,
    /** 截止日期 */
    val dueDate: Long?,
    /** 是否已完成 */
    val isCompleted: Boolean = false
) : Parcelable
