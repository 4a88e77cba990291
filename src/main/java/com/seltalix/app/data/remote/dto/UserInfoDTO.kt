/*
 * Describes a user. Its only date field is memberExpireTime, which is a parsed LocalDateTime
 * rather than a string, and quota may be null.
 */
package com.seltalix.app.data.remote.dto

data class UserInfoDTO(
    val id: Long,
    val phoneNumber: String?,
    val nickname: String,
    val avatarUrl: String?,
    val memberType: String,
    val memberExpireTime: java.time.LocalDateTime?,
    val quota: QuotaInfoDTO?
)
