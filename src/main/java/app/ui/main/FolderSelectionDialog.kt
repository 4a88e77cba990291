/*
 * Builds and shows a checkbox dialog that lets the user pick which folders a note belongs to, then
 * hands the chosen ids to updateNoteFolder. Folders come from the activity's cached list or are
 * loaded once, and the note's current membership comes from the note or from a fetch. The
 * selection lives in a BooleanArray that is indexed in the same order as sortedFolders. Each
 * checkbox listener writes into that array, and the confirm button reads it.
 */
package app.ui.main

import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.seltalix.app.R
import com.seltalix.app.data.model.Note
import com.seltalix.app.ui.MainActivity
import com.seltalix.app.ui.knowledge.FolderManagementActivity
import kotlinx.coroutines.launch

/**
 * This must run in a coroutine on the main thread, because it touches views and shows a Toast
 * between suspending loads.
 */
internal suspend fun MainActivity.`showFolderSelection`(note: Note) {
        // Each load is wrapped in try/finally, so the loading indicator is cleared even if the
        // load throws. The exception still propagates to the caller.
        setLoading(true)
        val currentFolders = try {
            if (folders.isEmpty()) loadFolders() else folders
        } finally {
            setLoading(false)
        }
        // With no folders at all, the user is sent to folder management instead of seeing an empty
        // dialog.
        if (currentFolders.isEmpty()) {
            Toast.makeText(this, getString(R.string.folder_manage_prompt), Toast.LENGTH_SHORT).show()
            startActivity(Intent(this, FolderManagementActivity::class.java))
            return
        }

        // A note whose folderIds are already populated skips the network fetch. An empty list is
        // treated as unknown and triggers a fetch.
        val currentFolderIds = when {
            note.folderIds.isNotEmpty() -> note.folderIds.toSet()
            else -> {
                setLoading(true)
                try {
                    fetchNoteFolderIds(note.id)
                } finally {
                    setLoading(false)
                }
            }
        }
        // Folders whose id is not numeric get a null id and are shown disabled
        val sortedFolders = currentFolders.map { folder ->
            folder to folder.id.toLongOrNull()
        }
        
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_folder_selection, null)
        val container = view.findViewById<LinearLayout>(R.id.checkbox_container)!!
        container.removeAllViews()
        val closeButton = view.findViewById<ImageView>(R.id.btn_close_dialog)!!
        val cancelButton = view.findViewById<MaterialButton>(R.id.btn_cancel)!!
        val confirmButton = view.findViewById<MaterialButton>(R.id.btn_confirm)!!
        view.findViewById<TextView>(R.id.tv_dialog_title)!!.text = getString(R.string.select_folder_title)

        // A folder is preselected only when it has a numeric id that appears in the note's current
        // folder ids.
        val checkedState = BooleanArray(sortedFolders.size) { index ->
            val folderId = sortedFolders[index].second
            folderId != null && folderId in currentFolderIds
        }

        // Converts 12 dp to pixels. For example, a density of 2.0 gives 24 px.
        val spacing = (12 * resources.displayMetrics.density).toInt()
        sortedFolders.forEachIndexed { index, folderPair ->
            val themedContext = ContextThemeWrapper(this, R.style.Widget_MaterialComponents_CompoundButton_CheckBox)
            val checkBox = MaterialCheckBox(themedContext, null).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    // The first checkbox gets no top margin, so the spacing only separates rows.
                    if (index > 0) topMargin = spacing
                }
                val folder = folderPair.first
                // The count is appended only when it is positive. For example, a folder named Work
                // with a count of 3 reads "Work (3)".
                text = if (folder.filteredCount > 0) {
                    "${folder.name} (${folder.filteredCount})"
                } else {
                    folder.name
                }
                val isSelectable = folderPair.second != null
                isEnabled = isSelectable
                // A disabled folder is never shown as checked, even if its array entry were true.
                isChecked = checkedState[index] && isSelectable
                setTextColor(ContextCompat.getColor(this@showFolderSelection, if (isSelectable) R.color.text_primary else R.color.text_secondary))
                buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(this@showFolderSelection, if (isSelectable) R.color.primary_blue else R.color.border_light))
                // Writing back by index keeps checkedState aligned with sortedFolders for the
                // confirm handler.
                setOnCheckedChangeListener { _, isChecked ->
                    checkedState[index] = isChecked
                }
            }
            container.addView(checkBox)
        }
        
        if (container.childCount == 0) {
            view.findViewById<TextView>(R.id.tv_dialog_title)!!.text = getString(R.string.folder_manage_prompt)
        }

        val dialog = Dialog(this@showFolderSelection)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The dialog takes 85% of the screen width. For example, 1080 px gives 918 px.
        val width = (resources.displayMetrics.widthPixels * 0.85f).toInt()
        dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        
        closeButton.setOnClickListener { dialog.dismiss() }
        cancelButton.setOnClickListener { dialog.dismiss() }
        confirmButton.setOnClickListener {
            // Ids are collected in folder-list order, and disabled folders are skipped, which
            // makes the first checked folder the one that becomes primary in updateNoteFolder.
            val selectedIds = sortedFolders
                .mapIndexedNotNull { index, folderPair ->
                    val folderId = folderPair.second
                    if (checkedState[index] && folderId != null) folderId else null
                }
            // The update is launched on the activity's lifecycleScope, and the dialog closes
            // immediately without waiting for the result.
            lifecycleScope.launch { updateNoteFolder(note, selectedIds) }
            dialog.dismiss()
        }
        dialog.show()
    }
