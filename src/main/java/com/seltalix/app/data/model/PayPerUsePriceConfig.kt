/*
 * Holds pay-per-use prices for voice recording, voice file and document analysis, each with an
 * optional unit amount and id.
 */
package com.seltalix.app.data.model

/**
 * Only the three prices are required; every unit amount and id defaults to null when omitted.
 */
data class PayPerUsePriceConfig(
    val voiceRecordingPer30Min: Double,
    val voiceRecordingUnitAmount: Int? = null,
    val voiceRecordingId: Long? = null,
    val voiceFilePer60Min: Double,
    val voiceFileUnitAmount: Int? = null,
    val voiceFileId: Long? = null,
    val documentAnalysisPerUnit: Double,
    val documentAnalysisUnitAmount: Int? = null,
    val documentAnalysisId: Long? = null
)
