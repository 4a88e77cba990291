/*
 * Holds the views of one folder management row along with its folder and delete callbacks.
 * FolderListAdapter binds it in mode 1, and FolderItemClickListener invokes the callbacks.
 */
package app.todo.group

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltalix.app.R
import com.seltalix.app.data.model.Folder

class FolderViewHolder2(
    itemView: View,
    val onFolderClick: (Folder) -> Unit,
    val onDeleteClick: (Folder) -> Unit
) : RecyclerView.ViewHolder(itemView) {
    
    /**
     * Each lookup uses !!, so a layout missing any of these ids fails when the holder is created.
     */
    val iconView: ImageView = itemView.findViewById(R.id.iv_folder_icon)!!
    val nameView: TextView = itemView.findViewById(R.id.tv_folder_name)!!
    val countView: TextView = itemView.findViewById(R.id.tv_folder_count)!!
    val editButton: ImageView = itemView.findViewById(R.id.iv_edit)!!
    val deleteButton: ImageView = itemView.findViewById(R.id.iv_delete)!!
}
