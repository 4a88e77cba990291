/*
 * Carries a question plus optional prior QaHistoryPair entries; history defaults to null.
 */
package com.seltalix.app.data.model

data class AskQuestionRequest(
    val question: String,
    val history: List<QaHistoryPair>? = null
)
