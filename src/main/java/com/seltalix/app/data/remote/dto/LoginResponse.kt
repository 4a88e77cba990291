/*
 * Holds a token, a refreshToken that may be null, and the user's UserInfoDTO.
 */
package com.seltalix.app.data.remote.dto

data class LoginResponse(
    val token: String,
    val refreshToken: String?,
    val user: UserInfoDTO
)
