/*
 * Holds one question and its answer, linked to a note through noteId.
 */
package com.seltalix.app.data.local.entity

/**
 * id defaults to 0 when not supplied.
 */
data class QaHistoryItemEntity(
    val id: Long = 0,
    val noteId: String,
    val question: String,
    val answer: String,
    val createdAt: Long
)
