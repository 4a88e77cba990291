package com.seltalix.app.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * filteredCount defaults to the noteCount passed in, so both match unless a caller sets it.
 */
@Parcelize
data class Folder(
    val id: String,
    val name: String,
    val color: String? = "#3B82F6", // Default blue
    val icon: String? = null, // Optional icon
    val noteCount: Int = 0, // Total number of notes
    val filteredCount: Int = noteCount, // Number of notes after filtering
    val sortOrder: Int = 0, // For custom ordering
    val isDefault: Boolean = false,
    val createdAt: Long
) : Parcelable
