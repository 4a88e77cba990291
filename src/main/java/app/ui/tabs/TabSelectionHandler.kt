/*
 * Handles TabLayout selection in one of three ways chosen by id. An id of 0 moves a ViewPager to
 * the tab's position, and 1 switches a DocumentAnalysisReportActivity between its result view and
 * a fresh analysis. Any other id swaps the two content panels of a MembershipSubscriptionFragment.
 * target must be the type that matches id, since it is cast on every selection, and for ids 0 and
 * 1 the tab must be non-null. Reselect and unselect events are ignored.
 */
package app.ui.tabs

import android.widget.ImageButton
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.seltalix.app.R
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import app.payment.MembershipSubscriptionFragment
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import androidx.core.content.ContextCompat

/**
 * Tab 选择监听器
 *
 * 根据 id 区分三种用法
 */
class TabSelectionHandler(
    val id: Int,
    val target: Any
) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        when (id) {
            0 -> (target as ViewPager).currentItem = tab!!.position
            1 -> {
                // Position 0 shows the existing result view. Any other value starts a fresh analysis
                // with input locked.
                if (tab!!.position == 0) {
                    (target as DocumentAnalysisReportActivity).showResultView()
                } else {
                    (target as DocumentAnalysisReportActivity).apply {
                        analysisInProgress = true
                        binding.resultLayout.visibility = android.view.View.GONE
                        binding.loadingLayout.visibility = android.view.View.VISIBLE
                        binding.actionLayout.visibility = android.view.View.GONE
                        (binding.questionInput as com.google.android.material.textfield.TextInputEditText).isEnabled = false
                        (binding.sendButton as ImageButton).isEnabled = false
                        // Any earlier loading animation is cancelled before a new one starts. Only
                        // that job is stored, so the initAnalysis coroutine launched next is not
                        // cancelled here. Both coroutines run in the activity's lifecycleScope and
                        // stop when the activity is destroyed.
                        analysisJob?.cancel()
                        analysisJob = this.lifecycleScope.launch { (this@apply::startLoadingAnimation)() }
                        this.lifecycleScope.launch { (this@apply::initAnalysis)() }
                        // post defers the layout animation until the view hierarchy has handled
                        // its pending work, which comes after the visibility changes above.
                        binding.rootLayout.post { (this@apply::startLayoutAnimation)() }
                    }
                }
            }
            else -> {
                val fragment = target as MembershipSubscriptionFragment
                // A null tab, or a position other than 0 or 1, leaves the views and selection unchanged.
                when (tab?.position) {
                    // Tab 0 shows the first panel and resets the membership selection to the first
                    // professional period; tab 1 does the same for the second panel and the first
                    // flagship period.
                    0 -> {
                        fragment.binding.firstTabContent.visibility = android.view.View.VISIBLE
                        fragment.binding.secondTabContent.visibility = android.view.View.GONE
                        fragment.selectMembershipTab(0)
                        fragment.selectProfessionalPeriod(0)
                        // Both branches reapply the same colors: text_secondary for unselected
                        // tabs and warning_orange for the selected one.
                        fragment.binding.tabLayout.setTabTextColors(
                            ContextCompat.getColor(fragment.requireContext(), R.color.text_secondary),
                            ContextCompat.getColor(fragment.requireContext(), R.color.warning_orange)
                        )
                    }
                    1 -> {
                        fragment.binding.firstTabContent.visibility = android.view.View.GONE
                        fragment.binding.secondTabContent.visibility = android.view.View.VISIBLE
                        fragment.selectMembershipTab(1)
                        fragment.selectFlagshipPeriod(0)
                        fragment.binding.tabLayout.setTabTextColors(
                            ContextCompat.getColor(fragment.requireContext(), R.color.text_secondary),
                            ContextCompat.getColor(fragment.requireContext(), R.color.warning_orange)
                        )
                    }
                }
            }
        }
    }
    override fun onTabReselected(tab: TabLayout.Tab?) {}
    override fun onTabUnselected(tab: TabLayout.Tab?) {}
}
