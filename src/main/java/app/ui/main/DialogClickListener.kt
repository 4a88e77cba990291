/*
 * Handles clicks from confirmation dialogs and popups, picking the behaviour by an integer action
 * code and casting three untyped constructor objects to the types that code expects. Actions 0 and
 * 6 and the default branch launch a note delete, a folder delete or a note archive in a view
 * model's scope, then dismiss the dialog. Action 1 builds and shows a note card's more-options
 * popup. Actions 2 and 3 accept login agreements, and actions 4 and 5 pass a chosen download type
 * and its dialog to a callback.
 */
package app.ui.main

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.seltalix.app.R
import app.consent.dialog.DownloadOption
import com.seltalix.app.data.model.Folder
import com.seltalix.app.data.model.Note
import binding.NoteCardBinding
import app.knowledge.KnowledgeBaseFragment
import app.login.DelayedActionRunnable
import app.login2.LoginWithCodeLambda
import app.quota.DownloadType
import app.todo.group.NoteViewHolder
import app.todo.group.NotePopupClickListener
import com.seltalix.app.ui.MainActivity
import com.seltalix.app.ui.auth.CodeLoginActivity
import com.seltalix.app.ui.auth.LoginActivity
import com.seltalix.app.ui.knowledge.FolderManagementActivity
import app.viewmodel.ArchiveNote
import app.viewmodel.deleteFolderCoroutine
import app.viewmodel.DeleteNoteCoroutine
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import androidx.lifecycle.viewModelScope

/**
 * 对话框及弹窗的点击监听器
 * 按 action 分派到对应的确认/选择操作
 */
@Suppress("UNCHECKED_CAST")
class DialogClickListener(
    private val act: Any?,       // 第一个对象（通常是 Activity、Fragment 或 ViewHolder）
    private val payload: Any?,   // 第二个对象（如 Note、Folder 或回调）
    private val dialog: Any?,    // 第三个对象（如对话框、绑定或回调）
    private val action: Int      // 操作类型
) : View.OnClickListener {

    // 参数顺序不同的构造方法：第二个对象为 dialog，第三个为 payload
    constructor(act: Any?, dialog: Any?, payload: Any?, action: Int, order: Int) :
            this(act, payload, dialog, action)

    /**
     * Each branch uses unchecked as casts, so a listener built with objects that don't match its
     * action throws ClassCastException on click. Any action outside 0–6 falls into the
     * knowledge-base branch.
     */
    override fun onClick(v: View) {
        when (this@DialogClickListener.action) {
            0 -> {
                // 删除笔记确认 - 使用MainActivity的viewModel
                val activity = this@DialogClickListener.act as MainActivity
                // The note id is read here, before the launch, so the coroutine only carries the
                // id.
                val note = this@DialogClickListener.payload as Note
                val alertDialog = this@DialogClickListener.dialog as androidx.appcompat.app.AlertDialog
                val vm = activity.viewModel
                val id = note.id
                // The delete is launched from vm.viewModelScope, and the dialog is dismissed right after
                // the launch, without waiting for the delete to finish.
                vm.viewModelScope.launch {
                    app.viewmodel.DeleteNoteCoroutine(vm, id)()
                }
                alertDialog.dismiss()
            }
            1 -> {
                // 显示笔记的更多操作弹窗
                val holder = this@DialogClickListener.act as NoteViewHolder
                val binding = this@DialogClickListener.dialog as NoteCardBinding
                val note = this@DialogClickListener.payload as Note
                val context = binding.root.context
                val anchor: View = binding.ivMore
                val popupView = LayoutInflater.from(context).inflate(R.layout.popup_note_menu, null)
                // -2 is WRAP_CONTENT for both sides, and true makes the window focusable. The
                // transparent ColorDrawable background together with isOutsideTouchable lets a
                // touch outside the popup close it.
                val popupWindow = PopupWindow(popupView, -2, -2, true)
                popupWindow.setBackgroundDrawable(ColorDrawable(0))
                popupWindow.elevation = 0.0f
                popupWindow.isOutsideTouchable = true
                popupWindow.isFocusable = true
                // tv_assign_folder is reached with ?., so a layout without it still works, while
                // tv_delete must exist or the !! below throws.
                val assignFolderView = popupView.findViewById<View>(R.id.tv_assign_folder)
                val listener = holder.owner
                // Each menu row gets a NotePopupClickListener built from the holder's owner, the
                // note and the popup window, passed in a different order per row.
                assignFolderView?.setOnClickListener(NotePopupClickListener(popupWindow, listener, note))
                popupView.findViewById<View>(R.id.tv_delete)!!
                    .setOnClickListener(NotePopupClickListener(listener, note, popupWindow))
                // Measuring with two UNSPECIFIED specs (mode 0, size 0) gives the popup's natural
                // width before it is shown, which the x offset below needs.
                popupView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0))
                val measuredWidth = popupView.measuredWidth
                // The offset right-aligns popup and icon. For a 48 px icon and a 200 px popup, x =
                // 48 - 200 = -152 puts both right edges together, and y = 4 drops it 4 px below
                // the icon.
                popupWindow.showAsDropDown(anchor, anchor.width - measuredWidth, 4)
            }
            2 -> {
                // 验证码登录确认
                val activity = this@DialogClickListener.act as CodeLoginActivity
                val alertDialog = this@DialogClickListener.payload as AlertDialog
                val onAgreed = this@DialogClickListener.dialog as (() -> Any?)?
                activity.binding.checkboxAgreement.isChecked = true
                alertDialog.dismiss()
                if (onAgreed != null) {
                    onAgreed.invoke()
                } else {
                    // 提交登录
                    val phone = activity.binding.etPhone.text?.toString() ?: ""
                    val code = activity.binding.etCode.text?.toString() ?: ""
                    // Null field text becomes an empty string. Submission needs a phone accepted
                    // by isValidPhone and a non-empty code; otherwise the click only ticks the box
                    // and closes the dialog.
                    if (CodeLoginActivity.isValidPhone(phone) && code.length > 0) {
                        val vm = activity.viewModel
                        vm.viewModelScope.launch {
                            app.login2.LoginWithCodeLambda(phone, vm, code)
                        }
                    }
                }
            }
            3 -> {
                // 一键登录的协议确认
                val activity = this@DialogClickListener.act as LoginActivity
                val alertDialog = this@DialogClickListener.dialog as androidx.appcompat.app.AlertDialog
                val onContinue = this@DialogClickListener.payload as (() -> Any?)?
                activity.pendingProcess = true
                activity.quickLogin?.setPrivacyState(true)
                alertDialog.dismiss()
                activity.agreementDialog = null
                // 用户点击继续，协议已勾选
                if (onContinue != null) {
                    onContinue.invoke()
                } else {
                    // 点击继续但没有回调，尝试重新触发登录
                    Handler(Looper.getMainLooper()).postDelayed(DelayedActionRunnable(activity, 0), 200L)
                }
            }
            4 -> {
                // 选择某个选项
                val dialogRef = this@DialogClickListener.act as Ref.ObjectRef<*>
                val onSelected = this@DialogClickListener.payload as (Any?, Any?) -> Any?
                val option = this@DialogClickListener.dialog as DownloadOption
                val currentDialog = dialogRef.element as Dialog?
                if (currentDialog != null) {
                    onSelected.invoke(option.type, currentDialog)
                }
            }
            5 -> {
                // 确认已选中的类型
                val selectedType = this@DialogClickListener.act as Ref.ObjectRef<*>
                val dialogRef = this@DialogClickListener.payload as Ref.ObjectRef<*>
                val onSelected = this@DialogClickListener.dialog as (Any?, Any?) -> Any?
                val type = selectedType.element as DownloadType?
                if (type != null) {
                    val currentDialog = dialogRef.element as Dialog?
                    if (currentDialog != null) {
                        // Same argument order as action 4: the type first, the dialog second.
                        onSelected.invoke(type, currentDialog)
                    }
                }
            }
            6 -> {
                // 删除文件夹确认
                val activity = this@DialogClickListener.act as FolderManagementActivity
                val folder = this@DialogClickListener.payload as Folder
                val alertDialog = this@DialogClickListener.dialog as androidx.appcompat.app.AlertDialog
                val vm = activity.viewModel
                val id = folder.id
                // The folder id is read before the launch, and the dialog closes without waiting
                // for the coroutine.
                vm.viewModelScope.launch {
                    deleteFolderCoroutine(vm, id)
                }
                alertDialog.dismiss()
            }
            else -> {
                // 知识库中笔记操作确认
                val fragment = this@DialogClickListener.act as KnowledgeBaseFragment
                val note = this@DialogClickListener.payload as Note
                val alertDialog = this@DialogClickListener.dialog as androidx.appcompat.app.AlertDialog
                val vm = fragment.viewModel
                val id = note.id
                // The archive runs in the fragment's view model scope, and the dialog closes
                // without waiting for it.
                vm.viewModelScope.launch {
                    app.viewmodel.ArchiveNote(vm, id)()
                }
                alertDialog.dismiss()
            }
        }
    }
}
