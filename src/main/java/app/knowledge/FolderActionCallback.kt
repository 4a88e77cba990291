/*
 * Routes several folder-management callbacks through one Function1, chosen by the action number
 * fixed at construction. Edit and delete open dialogs whose confirm buttons call the activity's
 * view model. The list callback feeds the adapter and swaps between the list and the empty state.
 * The untyped invoke casts its argument to the type each action expects, so the wrong type throws
 * ClassCastException. Action 3 and any action outside 0–4 forward to the String overload.
 */
package app.knowledge

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import com.seltalix.app.R
import com.seltalix.app.data.model.Folder
import com.seltalix.app.ui.knowledge.FolderManagementActivity

/**
 * 文件夹管理页 — 编辑/删除/列表/消息回调，通过 action 编号区分多个 lambda
 * @param activity 宿主 Activity
 * @param action 0=onEdit, 1=onDelete, 2=onFoldersLoaded, 3=onMessage, 4=onLoading, else=onCreateFolder
 */
internal class FolderActionCallback(
    private val activity: FolderManagementActivity,
    private val action: Int
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (action) {
        // Actions 0 and 1 share this entry; handleFolderAction branches on action again to choose
        // edit or delete.
        0 -> { handleFolderAction(p1 as Folder); Unit as Any? }
        1 -> { handleFolderAction(p1 as Folder); Unit as Any? }
        2 -> {
            val folders = p1 as List<Folder>
            // The scroll to the top runs in the commit callback, after the new list is applied,
            // and only when the list is non-empty.
            activity.folderAdapter.submitList(folders.toMutableList<Any>()) {
                if (folders.isNotEmpty()) activity.binding.rvFolders.scrollToPosition(0)
            }
            val hasFolders = folders.isNotEmpty()
            // Exactly one of the list and the empty state is shown: an empty list hides the
            // RecyclerView and shows the image, text and container.
            activity.binding.rvFolders.visibility = if (hasFolders) View.VISIBLE else View.GONE
            activity.binding.emptyImage.visibility = if (hasFolders) View.GONE else View.VISIBLE
            activity.binding.emptyText.visibility = if (hasFolders) View.GONE else View.VISIBLE
            activity.binding.emptyStateContainer.visibility = if (hasFolders) View.GONE else View.VISIBLE
            Unit as Any?
        }
        3 -> {
            // The cast to String? selects the String overload, where action 3 shows the message.
            invoke(p1 as String?)
            Unit as Any?
        }
        4 -> {
            activity.binding.loadingOverlay.visibility =
                if (p1 as Boolean) View.VISIBLE else View.GONE
            Unit as Any?
        }
        else -> { invoke(p1 as String); Unit as Any? }
    }

    fun invoke(p1: String?) {
        when (action) {
            3 -> {
                if (!p1.isNullOrBlank()) {
                    Toast.makeText(activity, p1, Toast.LENGTH_SHORT).show()
                    // Clearing the event after the toast stops the same message from showing again
                    // on a later observation; null or blank messages are ignored without clearing.
                    activity.viewModel.messageEvent.value = null
                }
            }
            else -> {
                // Reached for every action except 3 on this path, including the create callback
                // built with action 5; a null name throws.
                activity.viewModel.addFolderOptimistically(p1!!)
            }
        }
    }

    /** 文件夹编辑/删除按钮回调 */
    private fun handleFolderAction(folder: Folder) {
        when (action) {
            0 -> {
                activity.showCategoryInputDialog(
                    titleResId = R.string.category_edit_title,
                    buttonTextResId = R.string.category_save_action,
                    defaultName = folder.name,
                    onConfirm = { activity.viewModel.updateFolderNameOptimistically(folder, it) }
                )
            }
            else -> {
                // Default folders are refused with a toast before any dialog is built.
                if (folder.isDefault) {
                    Toast.makeText(activity, "默认文件夹不能删除", Toast.LENGTH_SHORT).show()
                    return
                }
                val dialogView = activity.layoutInflater.inflate(R.layout.dialog_delete_note, null)
                // Width is 85% of the screen, e.g. 1080 px gives 918 px; it is applied to the view
                // here and to the window after show().
                val desiredWidth = (activity.resources.displayMetrics.widthPixels * 0.85f).toInt()
                dialogView.minimumWidth = desiredWidth
                val params = dialogView.layoutParams
                if (params != null) {
                    params.width = desiredWidth
                    dialogView.layoutParams = params
                } else {
                    dialogView.layoutParams =
                        ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                dialogView.findViewById<TextView>(R.id.tv_title)!!.text = activity.getString(R.string.category_delete_title)
                dialogView.findViewById<TextView>(R.id.tv_content)!!.text = 
                    activity.getString(R.string.category_delete_message, folder.name)

                val dialog = AlertDialog.Builder(activity)
                    .setView(dialogView)
                    .setCancelable(true)
                    .create()

                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                dialogView.findViewById<MaterialButton>(R.id.btn_cancel)!!.setOnClickListener { dialog.dismiss() }
                val confirmBtn = dialogView.findViewById<MaterialButton>(R.id.btn_confirm)!!
                confirmBtn.setText(R.string.delete)
                confirmBtn.setOnClickListener {
                    activity.viewModel.deleteFolderOptimistically(folder)
                    dialog.dismiss()
                }
                dialog.show()
                dialog.window?.setLayout(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }
}
