/*
 * Handles the confirm button of three different dialogs through one click listener, choosing the
 * branch by kind and casting the untyped fields back to what that branch expects. The two folder
 * branches turn a list of pairs and a parallel BooleanArray of check states into the list of
 * checked, non-null folder ids. They launch the save in a coroutine and close the dialog right
 * away. The rename branch checks the trimmed title and hands the dialog, binding and note id to
 * TitleSaveTask. Which fields hold what depends on kind, so the constructor and kind must match.
 */
package app.ui.main

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.seltalix.app.databinding.DialogSpeakerNoteBinding
import com.seltalix.app.data.model.Note
import app.document.async.TitleSaveTask
import app.knowledge.KnowledgeBaseFragment
import com.seltalix.app.ui.MainActivity
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import app.viewmodel.AssignNoteFolders
import java.io.Serializable
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope

// kind 0 assigns folders from the main screen, 1 renames a document, any other kind assigns folders from the knowledge base
class DialogConfirmListener private constructor(
    private val kind: Int,
    private val dialog: android.app.Dialog,
    private val items: Any?,
    private val owner: Any?,
    private val target: Any?,
    private val payload: Any?
) : View.OnClickListener {

    /**
     * Used for kinds 0 and 1. owner must be MainActivity for kind 0 or
     * DocumentAnalysisReportActivity for kind 1, or the cast in onClick throws ClassCastException.
     */
    constructor(
        items: Any?,
        owner: AppCompatActivity,
        target: Any?,
        dialog: Dialog,
        payload: Serializable,
        kind: Int
    ) : this(kind, dialog, items, owner, target, payload)

    /**
     * Fixes kind at 2. The Note goes into target and the fragment into owner, which is how the
     * else branch reads them back.
     */
    constructor(
        memberNames: ArrayList<*>,
        owner: Note,
        target: KnowledgeBaseFragment,
        dialog: android.app.Dialog,
        owners: BooleanArray
    ) : this(2, dialog, memberNames, target, owner, owners)

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // Example: items [(a,5),(b,null),(c,7)] with checks [true,true,false] gives [5].
                // The checks array must be at least as long as items, or indexing throws.
                val selectedFolderIds = (items as List<*>).withIndex()
                    .mapNotNull { (index, folder) ->
                        @Suppress("UNCHECKED_CAST")
                        val pair = folder as Pair<*, Long?>
                        when {
                            !(payload as BooleanArray)[index] -> null
                            pair.second != null -> pair.second
                            else -> null
                        }
                    }
                    .toMutableList()
                val activity = owner as MainActivity
                val note = target as Note
                // The dialog is dismissed without waiting for this update, which runs in the
                // activity's lifecycle scope and is cancelled if the activity is destroyed.
                activity.lifecycleScope.launch {
                    activity.updateNoteFolder(note, selectedFolderIds)
                }
                dialog.dismiss()
            }
            1 -> {
                val dialogBinding = items as DialogSpeakerNoteBinding
                val report = owner as DocumentAnalysisReportActivity
                val currentTitle = target as String
                val noteId = payload as String
                // Null text becomes an empty string, so it falls into the blank check below.
                val newTitle = (dialogBinding.editNote as EditText).text?.toString()?.trim().orEmpty()
                // A blank title only shows a toast and keeps the dialog open for another try.
                if (newTitle.isBlank()) {
                    Toast.makeText(report, "文档名称不能为空", Toast.LENGTH_SHORT).show()
                } else if (newTitle == currentTitle) {
                    // An unchanged title closes the dialog without saving.
                    dialog.dismiss()
                } else {
                    (dialogBinding.btnSave as TextView).isEnabled = false
                    (dialogBinding.btnCancel as TextView).isEnabled = false
                    // Both buttons are disabled first so repeated taps cannot start a second save
                    // while this one runs.
                    report.lifecycleScope.launch {
                        TitleSaveTask(report, newTitle, dialog, dialogBinding, noteId).execute()
                    }
                }
            }
            else -> {
                val selectedFolderIds = (items as List<*>).withIndex()
                    .mapNotNull { (index, folder) ->
                        @Suppress("UNCHECKED_CAST")
                        val pair = folder as Pair<*, Long?>
                        when {
                            !(payload as BooleanArray)[index] -> null
                            pair.second != null -> pair.second
                            else -> null
                        }
                    }
                    .toMutableList()
                val note = target as Note
                val invoke = owner as KnowledgeBaseFragment
                note.id
                selectedFolderIds.toString()
                // Launched in the view model's scope, so the assignment does not depend on the
                // fragment staying alive after the dialog closes.
                invoke.viewModel.apply {
                    this.viewModelScope.launch {
                        AssignNoteFolders(this@apply, note.id, selectedFolderIds)()
                    }
                }
                dialog.dismiss()
            }
        }
    }
}
