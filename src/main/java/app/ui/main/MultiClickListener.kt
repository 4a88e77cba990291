/*
 * A single click listener shared by many screens, where the integer kind picks a branch. Each
 * branch casts owner and payload to the types it expects and then acts on them. The branches cover
 * logout confirmation, onboarding paging, list-item clicks forwarded to adapters or callbacks,
 * phone and agreement checks on login screens, a title-editing dialog, document questions and
 * resetting the knowledge-base time filter. Callers must pair each kind with matching owner and
 * payload types, because a mismatch throws ClassCastException only when the view is clicked.
 */
package app.ui.main

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.radiobutton.MaterialRadioButton
import com.google.android.material.textfield.TextInputEditText
import app.consent.dialog.DownloadOption
import com.seltalix.app.data.api.QuotaUsageLogResponse
import com.seltalix.app.data.model.Folder
import com.seltalix.app.databinding.ActivityDocumentQaBinding
import com.seltalix.app.databinding.DialogSpeakerNoteBinding
import app.document.async.AudioFileAdapter
import app.knowledge.KnowledgeBaseFragment
import app.quota.DocumentFileItem
import app.todo.group.FolderViewHolder
import app.todo.group.TodoGroupAdapter
import app.todo.group.TodoGroupItem
import com.seltalix.app.ui.MainActivity
import com.seltalix.app.ui.OnboardingActivity
import com.seltalix.app.ui.auth.CodeLoginActivity
import com.seltalix.app.ui.auth.LoginActivity
import com.seltalix.app.ui.auth.OauthActivity
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import com.seltalix.app.ui.document.DocumentQaActivity
import app.update.AppHelper
import app.viewmodel.PersonalCenterViewModel
import app.viewmodel.TimeFilter
import kotlinx.coroutines.launch

class MultiClickListener(
    private val kind: Int,
    private val owner: Any?,
    private val payload: Any?,
    ) : View.OnClickListener {

    /**
     * This constructor takes payload first and kind last and passes them to the primary
     * constructor in its order, with owner fixed to an AlertDialog.
     */
    constructor(payload: Any?, owner: AlertDialog, kind: Int) : this(kind, owner, payload)

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val dialog = owner as AlertDialog
                val activity = payload as MainActivity
                dialog.dismiss()
                activity.confirmDialog = null

                // The guard stops a second tap from creating another view model and observer pair
                // while a logout is already set up, or from starting one on a closing activity.
                if (activity.sharedViewModel == null && !activity.observing && !activity.isDestroyed && !activity.isFinishing) {
                    val factory = AppHelper.getAppViewModelFactory(activity.application)
                    val shared = ViewModelProvider(activity, factory)[PersonalCenterViewModel::class.java]
                    activity.sharedViewModel = shared

                    // Observer kind 0 watches for logout completion and kind 1 watches for error
                    // messages. Both are kept on the activity so they can be found again later.
                    val dataObserver = LogoutObserver(activity, 0)
                    val msgObserver = LogoutObserver(activity, 1)
                    activity.todoObserver = dataObserver
                    activity.folderObserver = msgObserver

                    shared.logoutCompleteData.observe(activity, dataObserver)
                    shared.errorMessageData.observe(activity, msgObserver)
                    // Both observers are attached before logout() is triggered, so its outcome
                    // reaches them.
                    shared.logout()
                }
            }

            1 -> {
                val view = owner as OnboardingActivity
                val ivOnboarding = payload as ImageView
                // The page is advanced before the bounds check. For example, with 3 images a tap
                // on page 2 makes currentPage 3, which is not less than 3, so onboarding completes
                // instead of indexing past the list.
                view.currentPage++
                if (view.currentPage >= view.onboardingImages.size) {
                    view.completeOnboarding()
                } else {
                    ivOnboarding.setImageResource(view.onboardingImages[view.currentPage])
                }
            }

            2 -> {
                val view = owner as FolderViewHolder
                val folder = payload as Folder
                view.onFolderClick(folder)
            }

            3 -> {
                val adapter = owner as TodoGroupAdapter
                val item = payload as TodoGroupItem
                // onNoteClick is nullable, so the tap does nothing when no handler is set.
                adapter.onNoteClick?.invoke(item.noteId)
            }

            4 -> {
                // The cast allows a null callback, in which case the click is ignored.
                val callback = owner as ((String) -> Unit)?
                val noteId = payload as String
                callback?.invoke(noteId)
            }

            5 -> {
                val etPhone = owner as TextInputEditText
                val activity = payload as CodeLoginActivity
                // Missing text becomes an empty string, which is then checked by isValidPhone like
                // any other input.
                val phoneNumber = etPhone.text?.toString() ?: ""
                if (!CodeLoginActivity.isValidPhone(phoneNumber)) {
                    Toast.makeText(activity, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
                } else {
                    // 发送验证码
                    activity.viewModel.sendCode(phoneNumber)
                }
            }

            6 -> {
                val cbAgreement = owner as CheckBox
                val activity = payload as CodeLoginActivity
                // When the box is unchecked, the agreement dialog is shown and its callback starts
                // WeChat login. When it is checked, login starts immediately.
                if (!cbAgreement.isChecked) {
                    activity.showAgreementDialog {
                        activity.startWeChatLogin()
                    }
                } else {
                    activity.startWeChatLogin()
                }
            }

            7 -> {
                val dialog = owner as AlertDialog
                val activity = payload as LoginActivity
                dialog.dismiss()
                activity.agreementDialog = null
            }

            8 -> {
                val activity = payload as OauthActivity
                val dialog = owner as AlertDialog
                // The agreement is recorded on the activity and in quickLogin before the dialog
                // closes. performClick then continues the login without a second tap; it is
                // skipped if loginButton is null.
                activity.agreementChecked = true
                activity.quickLogin?.setPrivacyState(true)
                dialog.dismiss()
                activity.loginButton?.performClick()
            }

            9 -> {
                val option = owner as DownloadOption
                val rbOption = payload as MaterialRadioButton
                // Taps on a disabled option leave its radio button unchanged.
                if (option.enabled) {
                    rbOption.isChecked = true
                }
            }

            10 -> {
                val activity = owner as DocumentAnalysisReportActivity
                val currentTitle = payload as String
                // Without a note id, the toast is shown and return leaves onClick before any
                // dialog is built.
                val noteId = activity.noteId ?: run {
                    Toast.makeText(activity, "缺少笔记ID，无法编辑", Toast.LENGTH_SHORT).show()
                    return
                }

                val dialog = Dialog(activity)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val binding = DialogSpeakerNoteBinding.inflate(activity.layoutInflater)
                dialog.setContentView(binding.root)

                val metrics = activity.resources.displayMetrics
                // The dialog width is 75% of the screen, for example 1080 px becomes 810 px. The
                // height wraps its content.
                val width = (metrics.widthPixels * 0.75f).toInt()
                dialog.window?.setLayout(width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)

                binding.tvTitle.text = "编辑文档名称"
                binding.editNote.hint = "请输入文档名称"
                binding.editNote.setText(currentTitle)
                // The cursor is placed after the prefilled title, or at 0 when the text is null.
                binding.editNote.setSelection(binding.editNote.text?.length ?: 0)

                binding.btnCancel.setOnClickListener {
                    dialog.dismiss()
                }
                binding.btnSave.setOnClickListener {
                    val editText = binding.editNote

                    // The title is trimmed, so whitespace-only input becomes empty and is rejected
                    // by the first case below.
                    val newTitle = editText.text?.toString()?.trim()

                    when {
                        newTitle.isNullOrEmpty() -> {
                            Toast.makeText(activity, "标题不能为空", Toast.LENGTH_SHORT).show()
                        }
                        // An unchanged title closes the dialog without any database update.
                        newTitle == currentTitle -> {
                            dialog.dismiss()
                        }
                        else -> {
                            dialog.dismiss()
                            // The update runs in the activity's lifecycleScope after the dialog
                            // closes. On success, the stored title and the header both change, and
                            // RESULT_OK tells the calling screen the title was edited.
                            activity.lifecycleScope.launch {
                                val success = activity.updateNoteTitle(activity, noteId, newTitle)
                                if (success) {
                                    activity.currentDocumentTitle = newTitle
                                    activity.binding.tvDocTitle.text = newTitle
                                    activity.setResult(android.app.Activity.RESULT_OK)
                                    Toast.makeText(activity, "标题修改成功", Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(activity, "标题修改失败", Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }
                }
                dialog.show()
            }

            11 -> {
                val adapter = owner as AudioFileAdapter
                val item = payload as DocumentFileItem
                adapter.onClick(item)
            }

            12 -> {
                val binding = owner as ActivityDocumentQaBinding
                val activity = payload as DocumentQaActivity
                // A null input becomes an empty string. Empty or blank questions are ignored and
                // the field is left as is.
                val question = binding.inputQuestion.text?.toString()?.trim().orEmpty()
                if (question.isNotEmpty()) {
                    activity.askQuestion(question)
                    binding.inputQuestion.text?.clear()
                }
            }

            13 -> {
                val dialog = owner as AlertDialog
                val fragment = payload as KnowledgeBaseFragment
                // Both branches reset the time filter to ALL and refresh the tabs and empty-search
                // hint. When logged out the view model's data is cleared; when logged in the view
                // model's dateFilter is reset and needsReload is set instead.
                if (!fragment.authStore.isLoggedIn()) {
                    fragment.timeFilter = TimeFilter.ALL
                    fragment.viewModel.clearData()
                    fragment.updateTimeFilterTabs()
                    fragment.updateEmptySearchHint()
                    dialog.dismiss()
                } else {
                    fragment.timeFilter = TimeFilter.ALL
                    fragment.needsReload = true
                    fragment.viewModel.dateFilter = TimeFilter.ALL
                    fragment.updateTimeFilterTabs()
                    fragment.updateEmptySearchHint()
                    dialog.dismiss()
                }
            }

            else -> {
                // This is the fallback for every kind other than 0 to 13. Owner is cast to a
                // function that receives the clicked usage log.
                val onItemClick = owner as (QuotaUsageLogResponse) -> Unit
                val log = payload as QuotaUsageLogResponse
                onItemClick(log)
            }
        }
    }
}
