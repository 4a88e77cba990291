/*
 * Holds the avatarUrl string returned for an avatar upload.
 */
package com.seltalix.app.data.api

data class AvatarUploadResponse(
    val avatarUrl: String
)
