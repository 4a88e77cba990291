/*
 * Holds the views of one folder row: the card is the row view itself, and the icon, name and note
 * count are looked up by id. The holder also carries the owning adapter and a folder click
 * callback.
 */
package app.todo.group

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.seltalix.app.R
import com.seltalix.app.data.model.Folder

/**
 * 文件夹列表项 ViewHolder
 * 持有卡片、图标、名称和笔记数量视图
 */
class FolderViewHolder(
    val adapter: FolderListAdapter,
    itemView: View,
    val onFolderClick: (Folder) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Throws ClassCastException unless the row's root view is a MaterialCardView.
     */
    val card: MaterialCardView = itemView as MaterialCardView
    val icon: ImageView = itemView.findViewById(R.id.iv_folder_icon)!!
    val folderName: TextView = itemView.findViewById(R.id.tv_folder_name)!!
    val noteCount: TextView = itemView.findViewById(R.id.tv_note_count)!!
}
