package com.seltalix.app.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * User info data class.
 */
@Parcelize
data class UserInfo(
    val id: String,
    val username: String,
    val nickname: String,
    val avatarUrl: String?,
    val phone: String?,
    val email: String?,
    val membershipType: String,
    val voiceMinutesRemaining: Int,
    val documentFilesRemaining: Int,
    val documentPagesRemaining: Int,
) : Parcelable
