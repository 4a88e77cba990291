package com.seltalix.app.data.api

/**
 * 提交反馈请求
 */
data class SubmitFeedbackRequest(
    val content: String
)
