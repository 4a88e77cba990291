/*
 * Supplies the two payment pages for a ViewPager2. Position 0 is the subscription fragment and
 * position 1 is the pay-per-use fragment; any other position falls back to subscription.
 */
package app.payment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Payment Pager Adapter
 */
class PayPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> MembershipSubscriptionFragment()
            1 -> MembershipPayPerUseFragment()
            else -> MembershipSubscriptionFragment()
        }
    }
}
