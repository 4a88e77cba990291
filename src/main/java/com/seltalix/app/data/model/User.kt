package com.seltalix.app.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.time.LocalDateTime

/**
 * User model.
 *
 * The membership expiry is held as a LocalDateTime.
 */
@Parcelize
data class User(
    val id: String,                         // User ID
    val phone: String,                      // Phone number
    val nickname: String? = null,           // Nickname
    val avatarUrl: String? = null,          // Avatar URL
    val subscriptionType: SubscriptionType = SubscriptionType.FREE,
    val memberExpireTime: LocalDateTime? = null,  // Membership expiry time
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
) : Parcelable {

    /**
     * Returns the avatar URL.
     */
    fun getAvatar(): String? {
        // Stays null when no avatar was set; no default URL is substituted.
        return avatarUrl
    }

    /**
     * Legacy accessor for the subscription expiry as a millisecond timestamp.
     * Always returns null; use memberExpireTime instead.
     */
    fun getSubscriptionExpireTime(): Long? {
        // Null here says nothing about membership status: it comes back even when memberExpireTime
        // is set, so expiry checks must read that field.
        return null
    }
}
