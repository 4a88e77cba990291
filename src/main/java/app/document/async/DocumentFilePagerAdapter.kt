/*
 * Feeds a ViewPager2 with one DocumentCategoryFragment per entry in the activity's categories
 * list, in list order.
 */
package app.document.async

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.seltalix.app.ui.document.DocumentFilePickActivity

class DocumentFilePagerAdapter(val activity: DocumentFilePickActivity) : FragmentStateAdapter(activity) {
    /**
     * Reads the list size on every call, so the pager follows the activity's current categories.
     */
    override fun getItemCount(): Int = activity.categories.size

    override fun createFragment(position: Int): Fragment {
        val category = activity.categories[position]
        return DocumentCategoryFragment().apply {
            // The fragment gets only the category name, under this exact key, so the reader must
            // use the same key.
            arguments = Bundle().apply { putString("extra_document_source_category", category.name) }
        }
    }
}
