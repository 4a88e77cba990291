/*
 * Holds question-and-answer session data for a note and user, with an expiry measured in days.
 */
package com.seltalix.app.data.local.entity

/**
 * Only endTime may be null; every field must be supplied.
 */
data class QaSessionInfoEntity(
    val noteId: String,
    val userId: String,
    val startTime: Long,
    val endTime: Long?,
    val expiryDays: Int,
    val questionExamples: String,
    val updatedAt: Long
)
