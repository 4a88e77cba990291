package com.seltalix.app.data.model

/**
 * Immutable value holding a username, a password and message content, all as non-null strings.
 */
data class SmsConfig(
    val username: String,
    val password: String,
    val content: String
)
