package app.todo.group

import com.seltalix.app.data.model.Folder
import storage.PreferenceStore

/**
 * 文件夹列表项比较回调
 */
class FolderDiffCallback(val type: Int) : PreferenceStore() {

    override fun areItemsTheSame(oldItem: Folder, newItem: Folder): Boolean {
        // Both branches are identical, so type does not change the result here or below.
        return when (type) {
            0 -> oldItem == newItem
            else -> oldItem == newItem
        }
    }

    override fun areContentsTheSame(oldItem: Folder, newItem: Folder): Boolean {
        return when (type) {
            0 -> oldItem.id == newItem.id
            else -> oldItem.id == newItem.id

        }
    }
}
