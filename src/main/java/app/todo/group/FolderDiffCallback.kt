package app.todo.group

import androidx.recyclerview.widget.DiffUtil
import com.seltalix.app.data.model.Folder

/**
 * 文件夹列表项比较回调
 * One callback for every list of this package, chosen by type: 0 and 1 folders, 2 notes, 3 todo groups, 4 quota logs.
 */
class FolderDiffCallback<T : Any>(val type: Int) : DiffUtil.ItemCallback<T>() {

    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        // Both branches are identical, so type does not change the result here.
        return when (type) {
            0 -> oldItem == newItem
            else -> oldItem == newItem
        }
    }

    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        // Asked only for items found the same above, i.e. equal ones; only folders are compared by id.
        return when (type) {
            0, 1 -> (oldItem as Folder).id == (newItem as Folder).id
            else -> oldItem == newItem

        }
    }
}
