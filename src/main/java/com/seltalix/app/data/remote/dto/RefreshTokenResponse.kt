/*
 * Reply to a token refresh, returning a token and a refresh token.
 */
package com.seltalix.app.data.remote.dto

data class RefreshTokenResponse(
    val token: String,
    val refreshToken: String
)
