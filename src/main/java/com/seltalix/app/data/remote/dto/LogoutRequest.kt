/*
 * Both counts default to null, so a caller may set either, both or neither.
 */
package com.seltalix.app.data.remote.dto

data class LogoutRequest(
    val voiceSeconds: Int? = null,
    val documentCount: Int? = null
)
