/*
 * Carries analysis and summary text plus a list of QAPair entries, all non-null.
 */
package com.seltalix.app.data.api

data class DocumentAnalyzeResponse(
    val analysis: String,
    val summary: String,
    val qa: List<QAPair>
)
