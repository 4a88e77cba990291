package com.seltalix.app.core.repository

import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.api.SubmitFeedbackRequest
import com.seltalix.app.data.model.Result

/** The user's own submissions to the backend: feedback from the personal centre. */
class UserRepository(private val apiService: QuickNoteApiService) {

    /**
     * Sends the feedback. The feedback request carries only its content, so a contact the user gave
     * is added to the end of the content.
     */
    suspend fun submitFeedback(feedbackContent: String, contactInfo: String?): Result<Unit> {
        val content = if (contactInfo.isNullOrBlank()) feedbackContent else "$feedbackContent\n联系方式：$contactInfo"
        val response = apiService.submitFeedback(SubmitFeedbackRequest(content))
        val body = response.body()
        return if (response.isSuccessful && body?.isSuccess == true) {
            Result.Success(Unit)
        } else {
            Result.Error(body?.message ?: "反馈提交失败，请稍后重试")
        }
    }
}
