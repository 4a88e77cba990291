/*
 * Immutable to-do entry with optional deadline, reminder time, completion time and source, each
 * null by default.
 */
package com.seltalix.app.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable write and read code from these constructor properties.
 */
@Parcelize
data class TodoItem(
    val id: String,
    val content: String,
    val deadline: Long? = null,
    val remindTime: Long? = null,
    val isCompleted: Boolean = false,
    val completedAt: Long? = null,
    val sourceNoteId: String? = null,
    val sourceType: TodoSourceType? = null,
    val createdAt: Long,
    val updatedAt: Long
) : Parcelable
