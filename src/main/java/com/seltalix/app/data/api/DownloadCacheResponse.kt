/*
 * Only hasCache is required; fileUrl and expiresAt default to null, so either may be absent.
 */
package com.seltalix.app.data.api

data class DownloadCacheResponse(
    val hasCache: Boolean,
    val fileUrl: String? = null,
    val expiresAt: Long? = null
)
