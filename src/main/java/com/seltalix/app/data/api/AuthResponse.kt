/*
 * Holds a token, a User and an expiresIn value returned together by an auth call.
 */
package com.seltalix.app.data.api

import com.seltalix.app.data.model.User

data class AuthResponse(
    val token: String,
    val user: User,
    val expiresIn: Long
)
