/*
 * Pairs a note id with its content type and risk level; keywords and details may be null.
 */
package com.seltalix.app.data.model

data class ContentSecurityAuditRequest(
    val contentType: String,
    val noteId: String,
    val riskLevel: String,
    val sensitiveKeywords: String? = null,
    val riskDetails: String? = null
)
