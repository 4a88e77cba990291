/*
 * Copies the given user's subscription type and expiry time into the shared UserInfoCache instance
 * obtained through the payment activity.
 */
package app.payment2

import app.quota.UserInfoCache
import com.seltalix.app.data.model.User
import com.seltalix.app.ui.payment.PaymentActivity

class CacheSubscriptionUpdate(private val activity: PaymentActivity, private val user: User) {

    fun update() {
        val userInfoCache: UserInfoCache =
            UserInfoCache.Companion.getInstance(activity)
        userInfoCache.saveMembership(user.subscriptionType, user.memberExpireTime)
    }
}
