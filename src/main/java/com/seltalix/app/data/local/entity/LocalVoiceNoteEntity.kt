package com.seltalix.app.data.local.entity

/**
 * 本地语音笔记Entity
 */
data class LocalVoiceNoteEntity(
    /**
     * ID
     */
    val id: Long = 0,

    /**
     * 笔记唯一ID
     */
    val noteId: String,

    /**
     * 笔记标题
     */
    val title: String,

    /**
     * 场景
     */
    val scenario: String,

    /**
     * 转录内容（JSON格式）
     */
    val transcriptionJson: String,

    /**
     * 同步状态
     */
    val syncStatus: String,

    /**
     * 服务器笔记ID
     */
    val serverNoteId: String? = null,

    /**
     * 创建时间戳
     */
    val createdAt: Long,

    /**
     * 最后更新时间戳
     */
    val lastUpdatedAt: Long,

    /**
     * 开始时间戳
     */
    val startTime: Long? = null,

    /**
     * 结束时间戳
     */
    val endTime: Long? = null,

    /**
     * 用户ID
     */
    val userId: Long? = null,

    /**
     * 设备ID
     */
    val deviceId: String,

    /**
     * 转录片段总数
     */
    val segmentCount: Int = 0,

    /**
     * 转录字符总数
     */
    val charCount: Int = 0,

    /**
     * 最后写入索引
     */
    val lastWrittenIndex: Int = -1,

    /**
     * 最后获取页码
     */
    val lastFetchedPage: Int = -1,

    /**
     * 转录是否完成
     */
    val isTranscriptionComplete: Boolean = false
)
