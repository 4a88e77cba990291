package com.seltalix.app.data.model

/**
 * 问答历史中的配对
 */
data class QaHistoryPair(
    val question: String,
    val answer: String
)
