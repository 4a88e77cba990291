package com.seltalix.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.seltalix.app.R

/** Binding of layout activity_folder_management (written by hand: this build has no binding generator). */
class ActivityFolderManagementBinding private constructor(val root: View) {
    val ivBack: View = root.findViewById<View>(R.id.iv_back)!!
    val ivAddCategory: View = root.findViewById<View>(R.id.iv_add_category)!!
    val rvFolders: RecyclerView = root.findViewById<RecyclerView>(R.id.rv_folders)!!
    val emptyStateContainer: View = root.findViewById<View>(R.id.empty_state_container)!!
    val emptyImage: View = root.findViewById<View>(R.id.empty_image)!!
    val emptyText: View = root.findViewById<View>(R.id.empty_text)!!
    val btnAddCategory: View = root.findViewById<View>(R.id.btn_add_category)!!
    val loadingOverlay: View = root.findViewById<View>(R.id.loading_overlay)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.activity_folder_management, parent, attachToParent))

        fun bind(view: View) = ActivityFolderManagementBinding(view)
    }
}
