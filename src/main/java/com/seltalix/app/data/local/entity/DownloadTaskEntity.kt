package com.seltalix.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 下载任务数据实体
 */
@Entity(tableName = "download_tasks")
data class DownloadTaskEntity(
    @PrimaryKey
    val id: String,                           // 任务ID
    val noteId: String,                       // 关联的笔记ID
    val taskType: String,                     // 任务类型
    val taskId: String? = null,               // 任务的taskId
    val status: String,                       // 任务状态
    val progress: Int = 0,                    // 下载进度
    val filePath: String? = null,             // 下载后的本地文件路径
    val fileUrl: String? = null,              // 原始文件URL
    val errorMessage: String? = null,         // 失败原因
    val createdAt: Long = System.currentTimeMillis(),   // 任务创建时间
    val updatedAt: Long = System.currentTimeMillis()    // 最后更新时间
)
