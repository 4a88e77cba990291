/*
 * Routes a click on a folder management row or one of its buttons to a FolderViewHolder2 callback
 * chosen by eventType.
 */
package app.todo.group

import android.view.View
import com.seltalix.app.data.model.Folder

/**
 * 文件夹项点击监听器
 */
class FolderItemClickListener(
    private val holder: FolderViewHolder2,
    private val folder: Folder,
    private val eventType: Int // 0=点击文件夹, 1=编辑, 2=删除
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Types 0 and 1 both call onFolderClick; any other value, including 2, calls
        // onDeleteClick.
        when (eventType) {
            0 -> holder.onFolderClick(folder)
            1 -> holder.onFolderClick(folder)
            else -> holder.onDeleteClick(folder)
        }
    }
}
