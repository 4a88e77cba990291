/*
 * Handles clicks on the folder page: action 0 closes the activity, and every other action opens
 * the create-folder dialog.
 */
package app.knowledge

import android.view.View
import com.seltalix.app.R
import com.seltalix.app.ui.knowledge.FolderManagementActivity

/**
 * 文件夹管理页 — 点击监听器，通过 action 编号区分多个点击事件
 * @param activity 宿主 Activity
 * @param action 0=back, 1/else=create folder
 */
internal class FolderClickListener(
    private val activity: FolderManagementActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                activity.finish()
            }
            1 -> {
                // The confirm callback is a FolderActionCallback with action 5, which falls into
                // its else branch and adds the entered name optimistically.
                activity.showCategoryInputDialog(
                    R.string.category_create_title,
                    R.string.category_create_action,
                    defaultName = "",
                    onConfirm = FolderActionCallback(activity, 5)
                )
            }
            else -> {
                // Same as action 1, so any unlisted action number also creates a folder.
                activity.showCategoryInputDialog(
                    R.string.category_create_title,
                    R.string.category_create_action,
                    defaultName = "",
                    onConfirm = FolderActionCallback(activity, 5)
                )
            }
        }
    }
}
