package com.seltalix.app.data.model

/**
 * 聊天消息数据类
 */
data class ChatMessage(
    val id: Long,
    val speaker: String,
    val speakerColor: String,
    val timestamp: String,
    val content: String,
    val isKeyPoint: Boolean = false
)
