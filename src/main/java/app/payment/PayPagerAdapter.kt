package app.payment

import androidx.fragment.app.z_2
import androidx.viewpager2.adapter.d_2

/**
 * Payment Pager Adapter
 */
class PayPagerAdapter(activity: androidx.appcompat.app.p_2) : d_2(activity) {
    override fun a(): Int = 2

    /**
     * Any position other than 1 yields a subscription page, matching the count of two.
     */
    override fun n(position: Int): z_2 {
        return when (position) {
            0 -> MembershipSubscriptionFragment()
            1 -> MembershipPayPerUseFragment()
            else -> MembershipSubscriptionFragment()
        }
    }
}
