/*
 * Rebuilds a TabLayout's tabs from the item count of the assigned RecyclerView adapter, then
 * selects the tab matching the ViewPager2's current page. The adapter must be set before attach()
 * is called, or the layout is left with no tabs.
 */
package app.ui.tabs

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * TabMediator - TabLayout与ViewPager2的中介器
 */
class TabMediator(
    val tabLayout: TabLayout,
    val viewPager: ViewPager2,
    val tabConfigurationStrategy: TabLayoutMediator.TabConfigurationStrategy
) {
    var adapter: RecyclerView.Adapter<*>? = null
    var attached = false

    /**
     * 按适配器条目重建标签，并同步选中位置
     */
    fun attach() {
        tabLayout.removeAllTabs()
        // Without an adapter, no tabs are added after tabLayout.removeAllTabs().
        val adapterInstance = adapter ?: return
        val itemCount = adapterInstance.itemCount
        for (i in 0 until itemCount) {
            val tab = tabLayout.newTab()
            val tabTitle = when (i) {
                0 -> "按周期会员"
                1 -> "按次购买"
                else -> ""
            }
            tab.setText(tabTitle)
            // Tabs are added unselected so no selection fires for each one; a single selection is
            // made below.
            tabLayout.addTab(tab, false)
        }
        if (itemCount > 0) {
            val lastPosition = tabLayout.tabCount - 1
            // Clamps to the last tab: with currentItem 5 and two tabs, tab 1 is selected.
            val currentPosition = minOf(viewPager.currentItem, lastPosition)
            if (currentPosition != tabLayout.selectedTabPosition) {
                tabLayout.selectTab(tabLayout.getTabAt(currentPosition), true)
            }
        }
    }
}
