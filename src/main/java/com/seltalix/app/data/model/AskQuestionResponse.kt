/*
 * Wraps a single non-null answer string, with no other fields.
 */
package com.seltalix.app.data.model

data class AskQuestionResponse(
    val answer: String
)
