/*
 * Applies the sort order chosen in the bottom sheet and closes the sheet: action 0 sorts by latest
 * update, any other action by latest creation.
 */
package app.knowledge

import android.view.View
import app.viewmodel.SortOrder

/**
 * BottomSheet 排序选项点击监听
 * @param fragment 宿主 Fragment
 * @param dialog BottomSheetDialog 实例
 * @param action 0=latestModified, else=latestCreated
 */
internal class SortOptionClickListener(
    private val fragment: KnowledgeBaseFragment,
    private val dialog: com.google.android.material.bottomsheet.BottomSheetDialog,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                fragment.setSortOption(SortOrder.UPDATED_DESC)
                // The sheet is dismissed only after the fragment has received the new order.
                dialog.dismiss()
            }
            else -> {
                fragment.setSortOption(SortOrder.CREATED_DESC)
                dialog.dismiss()
            }
        }
    }
}
