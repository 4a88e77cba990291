/*
 * Immutable value holding a message's role, its text content and a Long timestamp.
 */
package com.seltalix.app.data.model

data class QaMessage(
    val role: String,
    val content: String,
    val timestamp: Long
)
