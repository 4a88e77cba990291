/*
 * Groups the token, refresh token, user info and expiresIn into one value.
 */
package com.seltalix.app.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AuthResponse(
    val token: String,
    val refreshToken: String,
    val userInfo: UserInfo,
    val expiresIn: Long
) : Parcelable
