package com.seltalix.app.data.api

/**
 * 问答对模型
 */
data class QAPair(
    val question: String,
    val answer: String
)
