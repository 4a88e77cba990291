/*
 * Request body carrying the refresh token sent to obtain new tokens.
 */
package com.seltalix.app.data.remote.dto

data class RefreshTokenRequest(
    val refreshToken: String
)
