/*
 * Shows a dialog where the user picks which folders a note belongs to, then hands the chosen
 * folder ids to the fragment's confirmNoteFolders. The folder list comes from the adapter or the
 * ViewModel, and the note's current folders come from the note or from a suspending fetch. Each
 * folder becomes one checkbox whose state is mirrored into a BooleanArray at the same index. The
 * confirm button reads that array, not the views, to build the result.
 */
package app.knowledge

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.seltalix.app.R
import com.seltalix.app.data.model.Folder
import com.seltalix.app.data.model.Note

object FolderSelectionLambda {
    /**
     * Suspends only when the note carries no folder ids and they must be fetched, so it has to run
     * inside a coroutine; with(fragment) gives direct access to the fragment's members.
     */
    suspend operator fun invoke(fragment: KnowledgeBaseFragment, note: Note): Unit = with(fragment) {
        // 优先使用适配器当前列表，为空时回退到 ViewModel 中的文件夹
        @Suppress("UNCHECKED_CAST")
        val folders = if (folderAdapter.currentList.isNotEmpty()) folderAdapter.currentList as List<Folder> else (viewModel.folders.value ?: emptyList())
        @Suppress("UNUSED_VARIABLE")
        val folderCount = folders.size
        val allFoldersInStore = viewModel.folders.value
        @Suppress("UNUSED_VARIABLE")
        val storeCount = allFoldersInStore?.size
        // With no folders to choose from, the user is sent to folder management and no dialog is
        // built.
        if (folders.isEmpty()) {
            openFolderManagement()
            return
        }
        // The fetch runs only for an empty folderIds list; the finally block hides the loading
        // overlay even if getNoteFolderIds throws.
        var currentFolderIds = if (note.folderIds.isNotEmpty()) note.folderIds.toSet() else {
            binding!!.loadingLayout.visibility = View.VISIBLE
            try {
                val fetchedNote = getNoteFolderIds(note.id)
                fetchedNote
            } finally {
                binding!!.loadingLayout.visibility = View.GONE
            }
        }
        // Ids that do not parse as Long become null, and such folders are shown disabled and are
        // never returned on confirm.
        val folderList = folders.map { folder ->
            folder to folder.id.toLongOrNull()
        }
        val dialogInflater = layoutInflater
        val dialogView = dialogInflater.inflate(R.layout.dialog_folder_selection, null)
        val checkboxContainer = dialogView.findViewById<LinearLayout>(R.id.checkbox_container)!!
        // Clearing first makes child order match folderList order, so index idx means the same
        // folder in checkedState and in the container.
        checkboxContainer.removeAllViews()
        val scrollView = dialogView.findViewById<ScrollView>(R.id.folder_scroll)!!
        scrollView.isVerticalScrollBarEnabled = false
        val closeBtn = dialogView.findViewById<ImageView>(R.id.btn_close_dialog)!!
        val cancelBtn = dialogView.findViewById<MaterialButton>(R.id.btn_cancel)!!
        val confirmBtn = dialogView.findViewById<MaterialButton>(R.id.btn_confirm)!!
        dialogView.findViewById<TextView>(R.id.tv_dialog_title)!!.text = getString(R.string.select_folder_title)
        // For example, folders with ids "3" and "x" and current ids {3} give [true, false]; "x"
        // parses to null and stays false.
        val checkedState = BooleanArray(folderList.size) { idx ->
            folderList[idx].second?.let { currentFolderIds.contains(it) } ?: false
        }
        // Converts 6 dp to pixels, so density 2.0 gives 12 px; the first row gets no top margin.
        val marginTopPx = (6 * resources.displayMetrics.density).toInt()
        val checkBoxes = mutableListOf<Pair<MaterialCheckBox, CompoundButton.OnCheckedChangeListener>>()
        folderList.forEachIndexed { idx, (folder, folderIdLong) ->
            @Suppress("UNUSED_VARIABLE") val tag = folder.name
            @Suppress("UNUSED_VARIABLE") val origId = folder.id
            @Suppress("UNUSED_VARIABLE") val noteIdStr = folderIdLong.toString()
            val checkBox = MaterialCheckBox(
                ContextThemeWrapper(
                    requireContext(),
                    R.style.Widget_MaterialComponents_CompoundButton_CheckBox
                ), null
            ).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    if (idx > 0) topMargin = marginTopPx
                }
                // A folder named Work with filteredCount 4 shows as "Work (4)".
                text = if (folder.filteredCount > 0) "${folder.name} (${folder.filteredCount})" else folder.name
            }
            // Keeps checkedState in step with the box, since confirm reads only the array.
            val listener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
                checkedState[idx] = isChecked
            }
            val isValid = folderIdLong != null
            val disabledTextColor = if (isValid) R.color.text_primary else R.color.text_secondary
            val accentColor = if (isValid) R.color.primary_blue else R.color.border_light
            checkBox.apply {
                isEnabled = isValid
                // The initial state is set before the listener is attached, so setting it fires no
                // callback.
                isChecked = checkedState[idx] && isValid
                setTextColor(ContextCompat.getColor(requireContext(), disabledTextColor))
                buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), accentColor))
                setOnCheckedChangeListener(listener)
            }
            checkboxContainer.addView(checkBox)
            checkBoxes.add(checkBox to listener)
        }
        @Suppress("UNUSED_VARIABLE") val finalCount = checkboxContainer.childCount
        if (checkboxContainer.childCount == 0) {
            dialogView.findViewById<TextView>(R.id.tv_dialog_title)!!.text = getString(R.string.folder_manage_prompt)
        }
        val dialog = Dialog(requireContext()).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(dialogView)
            // The transparent window background lets only the inflated layout's own background
            // show.
            window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            // On a 1080 px wide screen the dialog is 918 px wide.
            val widthPx = (resources.displayMetrics.widthPixels * 0.85f).toInt()
            window?.setLayout(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Close and cancel dismiss without calling confirmNoteFolders, so the user's edits are
        // discarded.
        closeBtn.setOnClickListener { dialog.dismiss() }
        cancelBtn.setOnClickListener { dialog.dismiss() }
        confirmBtn.setOnClickListener {
            // With checkedState [true, true] for ids 3 and null, the result is [3], because
            // entries without a parsed id are dropped.
            val newNoteIds = folderList.mapIndexedNotNull { i, (_, longId) ->
                if (checkedState[i] && longId != null) longId else null
            }
            confirmNoteFolders(note, newNoteIds)
            dialog.dismiss()
        }
        dialog.show()
    }
}
