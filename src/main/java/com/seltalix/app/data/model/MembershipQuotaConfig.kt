package com.seltalix.app.data.model

/**
 * 专业版和旗舰版套餐的额度信息。
 */
data class MembershipQuotaConfig(
    val professionalVoiceRecording: Int? = null,
    val professionalVoiceRecordingId: Long? = null,
    val professionalVoiceFileRecording: Int? = null,
    val professionalVoiceFileRecordingId: Long? = null,
    val professionalDocumentAnalysis: Int? = null,
    val professionalDocumentAnalysisId: Long? = null,
    val flagshipVoiceRecording: Int? = null,
    val flagshipVoiceRecordingId: Long? = null,
    val flagshipVoiceFileRecording: Int? = null,
    val flagshipVoiceFileRecordingId: Long? = null,
    val flagshipDocumentAnalysis: Int? = null,
    val flagshipDocumentAnalysisId: Long? = null,
)
