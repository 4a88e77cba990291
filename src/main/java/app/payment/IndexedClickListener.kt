/*
 * Routes a click by kind: kinds 0 and 1 pass index to the subscription fragment's professional or
 * flagship period selector, and any other kind casts target to the file-pick activity and scrolls
 * its pager to page index with animation.
 */
package app.payment

import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.seltalix.app.ui.document.DocumentFilePickActivity

// 按索引分发点击：会员订阅页的周期选择，或文件选择页切换到对应页签
class IndexedClickListener(private val index: Int, private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> (target as MembershipSubscriptionFragment).selectProfessionalPeriod(index)
            1 -> (target as MembershipSubscriptionFragment).selectFlagshipPeriod(index)
            else -> {
                val pager: ViewPager2 = (target as DocumentFilePickActivity).viewPager
                pager.setCurrentItem(index, true)
            }
        }
    }
}
