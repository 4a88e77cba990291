package com.seltalix.app.data.model

/**
 * appType falls back to SELTALIX whenever a caller leaves it out.
 */
data class SecureConfigRequest(
    val deviceFingerprint: String,
    val timestamp: Long,
    val appType: String = "SELTALIX"
)
