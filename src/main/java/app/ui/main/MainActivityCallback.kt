/*
 * Serves as many different callbacks and observers for the main screen from one callable class.
 * Each instance is built with an integer kind, and invoke casts its untyped input to the type that
 * kind expects, then updates the activity's dialogs, views or view-model values. Kinds 1–4 are
 * routed to handleNoteAction and kinds 6–8 to handleTodoAction, and both branch on the same kind
 * again, so one number chooses both the input type and the action. Instances share no state among
 * themselves except through the activity's binding, adapters, viewModel, conflictDialog and
 * pendingTodo.
 */
package app.ui.main

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.seltalix.app.R
import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.data.model.Note
import com.seltalix.app.data.model.NoteType
import com.seltalix.app.data.remote.dto.NoteListItemDTO
import com.seltalix.app.data.remote.dto.UserInfoDTO
import app.quota.AvatarLoader
import com.seltalix.app.ui.MainActivity
import app.ui.widget.AppUtils
import app.update.AppHelper
import app.viewmodel.NetworkErrorState
import app.viewmodel.NoteFilter
import app.viewmodel.SortType
import com.seltalix.app.utils.UserMapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * MainActivity 的回调与 LiveData 观察者，按 kind 分派到对应的处理逻辑。
 */
class MainActivityCallback(
    private val activity: MainActivity,
    private val kind: Int
) : (Any?) -> Unit {
    /**
     * The input cast is not checked against kind, so an input of the wrong type for an instance's
     * kind throws ClassCastException at the first cast in its branch.
     */
    override fun invoke(input: Any?) {
        when (kind) {
            0 -> {
                val msg = input as String
                val dlg = activity.conflictDialog
                // Returns early when a conflict dialog is already showing, so repeated
                // notifications produce a single dialog. It also returns when the activity is
                // finishing or destroyed, because a dialog cannot be attached to a dead window.
                if (dlg?.isShowing == true || activity.isDestroyed || activity.isFinishing) return
                // The contains test also matches the exact text, so any message that contains the
                // phrase gets the frozen-account title and content, and every other string gets
                // the logged-in-elsewhere wording.
                val isForbidden = msg == "账户异常" || msg.contains("账户异常")
                val title = if (isForbidden) "账户异常" else "账号在其他设备登录"
                val content = if (isForbidden) "您的账户已被冻结，当前设备将被退出。"
                else "您的账号已在其他设备登录，当前设备将被退出。"
                val dialogView = LayoutInflater.from(activity)
                    .inflate(R.layout.dialog_device_login_conflict, null)
                // The dialog width is 85% of the screen width; for example, a 1080 px wide screen
                // gives (1080 * 0.85f).toInt() = 918 px.
                val dialogWidth = (activity.resources.displayMetrics.widthPixels * 0.85f).toInt()
                dialogView.minimumWidth = dialogWidth
                // Inflating with a null parent gives the root view no layout params, so the
                // setLayoutSize branch is the one normally taken, and existing params are only
                // adjusted in place.
                val params = dialogView.layoutParams
                if (params == null) {
                    AppUtils.setLayoutSize(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT, dialogView)
                } else {
                    params.width = dialogWidth
                    dialogView.layoutParams = params
                }
                dialogView.findViewById<TextView>(R.id.tv_title).text = title
                dialogView.findViewById<TextView>(R.id.tv_content).text = content
                val builder = AlertDialog.Builder(activity).apply {
                    setView(dialogView)
                    // Not cancelable, so neither the back button nor a tap outside closes the
                    // dialog, and only the button listener can end it.
                    setCancelable(false)
                }
                val dialog = builder.create()
                // The transparent window background lets the layout's own background show instead
                // of the default dialog frame.
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                dialogView.findViewById<com.google.android.material.button.MaterialButton>(R.id.btn_ok)
                    .setOnClickListener(DialogActionClickListener(0, dialog, activity))
                dialog.setOnDismissListener(ActivityDismissListener(activity, 0))
                // The dialog is stored on the activity before show(), so the isShowing check at
                // the top of this branch sees it on the next call.
                activity.conflictDialog = dialog
                dialog.show()
                // The width is applied to the window again after show(), so the window itself
                // matches the 85% width and not only the content view.
                dialog.window?.setLayout(dialogWidth, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            // Kinds 1–4 all take a Note, and handleNoteAction picks the action by checking kind
            // again.
            1 -> handleNoteAction(input as Note)
            2 -> handleNoteAction(input as Note)
            3 -> handleNoteAction(input as Note)
            4 -> handleNoteAction(input as Note)
            5 -> {
                val noteId = input as String
                // openNoteTask runs in the activity's lifecycleScope, so it is cancelled if the
                // activity is destroyed.
                activity.lifecycleScope.launch { activity.openNoteTask(noteId) }
            }
            6 -> handleTodoAction(input as TodoEntity)
            7 -> handleTodoAction(input as TodoEntity)
            8 -> handleTodoAction(input as TodoEntity)
            9 -> {
                val tab = input as NoteFilter?
                activity.binding.recyclerView.stopScroll()
                activity.binding.recyclerView.scrollToPosition(0)
                activity.binding.recyclerView.adapter = if (tab == NoteFilter.TODO) activity.todoGroupAdapter else activity.noteAdapter
                activity.binding.todoHeader.visibility = if (tab == NoteFilter.TODO) View.VISIBLE else View.GONE
            }
            10 -> {
                val tab = input as SortType?
                when (tab) {
                    SortType.TABLET -> {
                        activity.binding.firstTab.setTextColor(activity.getColor(R.color.primary_blue))
                        activity.binding.firstTab.setTypeface(null, Typeface.BOLD)
                        activity.binding.firstTab.background = activity.getDrawable(R.drawable.tab_selected_background)
                        activity.binding.secondTab.setTextColor(activity.getColor(R.color.text_secondary))
                        activity.binding.secondTab.setTypeface(null, Typeface.NORMAL)
                        activity.binding.secondTab.background = activity.getDrawable(R.drawable.tab_unselected_background)
                    }
                    SortType.TIME -> {
                        activity.binding.firstTab.setTextColor(activity.getColor(R.color.text_secondary))
                        activity.binding.firstTab.setTypeface(null, Typeface.NORMAL)
                        activity.binding.firstTab.background = activity.getDrawable(R.drawable.tab_unselected_background)
                        activity.binding.secondTab.setTextColor(activity.getColor(R.color.primary_blue))
                        activity.binding.secondTab.setTypeface(null, Typeface.BOLD)
                        activity.binding.secondTab.background = activity.getDrawable(R.drawable.tab_selected_background)
                    }
                    else -> {}
                }
            }
            11 -> {
                val list = input as List<NoteListItemDTO>?
                if (activity.viewModel.currentTab.value == NoteFilter.TODO) return
                activity.renderNotes(ArrayList(list!!.map { UserMapper.toNote(it) }))
            }
            12 -> {
                val dto = input as UserInfoDTO?
                val user = dto?.let {
                    com.seltalix.app.data.model.User(
                        id = it.id.toString(),
                        phoneNumber = it.phoneNumber ?: "",
                        nickname = it.nickname,
                        avatarUrl = it.avatarUrl,
                        subscriptionType = when (it.memberType) {
                            "PROFESSIONAL" -> com.seltalix.app.data.model.SubscriptionType.PROFESSIONAL
                            "FLAGSHIP" -> com.seltalix.app.data.model.SubscriptionType.FLAGSHIP
                            else -> com.seltalix.app.data.model.SubscriptionType.FREE
                        },
                        subscriptionExpiresAt = it.memberExpireTime,
                        createdAt = System.currentTimeMillis(),
                        updatedAt = System.currentTimeMillis()
                    )
                }
                // With no user, the avatar is loaded with a null URL and a false flag, and
                // memberBadge is left in whatever state it already had.
                if (user == null) {
                    AvatarLoader.loadAvatar(activity, activity.binding.ivUserAvatar, null, false)
                    return
                }
                AvatarLoader.loadAvatar(activity, activity.binding.ivUserAvatar, user.avatarUrl, true)
                val memberType = user.subscriptionType
                // PROFESSIONAL shows the professional_member text and FLAGSHIP shows
                // flagship_member. FREE hides the badge entirely.
                val isMember = memberType == com.seltalix.app.data.model.SubscriptionType.PROFESSIONAL ||
                    memberType == com.seltalix.app.data.model.SubscriptionType.FLAGSHIP
                if (isMember) {
                    activity.binding.memberBadge.text = if (memberType == com.seltalix.app.data.model.SubscriptionType.PROFESSIONAL)
                        activity.getString(R.string.professional_member)
                    else
                        activity.getString(R.string.flagship_member)
                    activity.binding.memberBadge.visibility = View.VISIBLE
                } else {
                    activity.binding.memberBadge.visibility = View.GONE
                }
            }
            13 -> {
                val loading = input as Boolean
                // While loading, the content is hidden and scrollPending is set on the activity.
                // When loading ends, this branch does not itself show contentLayout; it re-renders
                // the current tab from the view model's latest list, using an empty list when
                // there is none.
                if (loading) {
                    activity.binding.loadingLayout.visibility = View.VISIBLE
                    activity.binding.contentLayout.visibility = View.GONE
                    activity.scrollPending = true
                } else {
                    activity.binding.loadingLayout.visibility = View.GONE
                    when (activity.viewModel.currentTab.value) {
                        NoteFilter.TODO -> activity.renderTodos(activity.viewModel.todoList.value ?: emptyList())
                        else -> activity.renderNotes(activity.viewModel.noteList.value?.map { UserMapper.toNote(it) } ?: emptyList())
                    }
                }
            }
            14 -> {
                val message = input as String?
                if (!message.isNullOrEmpty()) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                    // Resetting the message to an empty string keeps the same text from being
                    // shown twice, and the empty check above skips that reset value.
                    activity.viewModel.toastMessage.value = ""
                }
            }
            15 -> {
                val errorState = input as NetworkErrorState?
                if (errorState != null) {
                    // When the current tab already has data, the error only appears as a long
                    // toast and the list stays visible. With an empty or null list, the error
                    // layout replaces both content and loading. A null state just hides the error
                    // layout.
                    val isLocalListEmpty = when (activity.viewModel.currentTab.value) {
                        NoteFilter.TODO -> activity.viewModel.todoList.value.isNullOrEmpty()
                        else -> activity.viewModel.noteList.value.isNullOrEmpty()
                    }
                    if (!isLocalListEmpty) {
                        Toast.makeText(activity, errorState.message, Toast.LENGTH_LONG).show()
                        activity.binding.errorLayout.visibility = View.GONE
                    } else {
                        activity.binding.errorLayout.visibility = View.VISIBLE
                        activity.binding.errorText.text = errorState.message
                        activity.binding.contentLayout.visibility = View.GONE
                        activity.binding.loadingLayout.visibility = View.GONE
                    }
                } else {
                    activity.binding.errorLayout.visibility = View.GONE
                }
            }
            16 -> {
                val loading = input as Boolean
                val footer = activity.noteAdapter
                // The adapter is notified only when the footer flag actually changes, so repeated
                // equal values cause no full rebind.
                if (footer.hasFooter != loading) {
                    footer.hasFooter = loading
                    footer.notifyDataSetChanged()
                }
            }
            17 -> {
                val totalTodos = input as Int
                // For 3, the text is "待办(3)"; start is the index of "(" plus 1, which is 3, and
                // end is the index of ")", which is 4, so only the digit gets the colour. A zero
                // or negative count gives the plain label with no span.
                val tabText = if (totalTodos > 0) "待办($totalTodos)" else "待办"
                activity.binding.todoTabText.text = tabText
                if (totalTodos > 0) {
                    val spannable = SpannableString(tabText)
                    val start = tabText.indexOf("(") + 1
                    val end = tabText.indexOf(")")
                    if (start > 0 && end > start) {
                        spannable.setSpan(
                            ForegroundColorSpan(activity.getColor(R.color.tag_todo_text)),
                            start,
                            end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    activity.binding.todoTabText.text = spannable
                }
            }
            18 -> {
                val rows = input as List<TodoEntity>?
                if (activity.viewModel.currentTab.value == NoteFilter.TODO) {
                    activity.renderTodos(rows!!)
                }
            }
            else -> MainActivity.onStateChanged(activity, input as Boolean?)
        }
    }

    /**
     * Kind 1 records an analytics event and then calls showNoteActions. Kind 2 builds a dialog
     * from the dialog_delete_note layout. Kind 3 acts only on DOCUMENT notes. Every other kind,
     * which is 4 from invoke, opens folderSelectionDialog.
     */
    fun handleNoteAction(note: Note) {
        when (kind) {
            1 -> {
                val repository = activity.repository
                val userId = activity.sessionManager.userId
                // A null type records an empty noteType. The type names DOCUMENT_ANALYSIS and
                // DOCUMENT select the document event name, and every other type, including null,
                // selects the voice-note event name.
                val noteType = note.type?.name ?: ""
                val eventName = when {
                    note.type?.name == "DOCUMENT_ANALYSIS" || note.type?.name == "DOCUMENT" -> "首页-点击分析文档"
                    else -> "首页-点击语音笔记"
                }
                repository.track(
                    eventName,
                    "MainActivity",
                    mapOf("noteId" to note.id, "noteType" to noteType),
                    userId
                )
                MainActivity.showNoteActions(activity, note)
            }
            2 -> {
                val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_delete_note, null)
                val dialogWidth = (activity.resources.displayMetrics.widthPixels * 0.85f).toInt()
                dialogView.minimumWidth = dialogWidth
                val layoutParams = dialogView.layoutParams
                if (layoutParams == null) {
                    AppUtils.setLayoutSize(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT, dialogView)
                } else {
                    layoutParams.width = dialogWidth
                    dialogView.layoutParams = layoutParams
                }
                // Unlike the conflict dialog, this one is cancelable, so the back button or a tap
                // outside closes it without running either button listener.
                val dialog = AlertDialog.Builder(activity)
                    .setView(dialogView)
                    .setCancelable(true)
                    .create()
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                dialogView.findViewById<com.google.android.material.button.MaterialButton>(R.id.btn_cancel)
                    .setOnClickListener(DialogClickListener(dialog, 0))
                dialogView.findViewById<com.google.android.material.button.MaterialButton>(R.id.btn_confirm)
                    .setOnClickListener(NoteDialogClickListener(activity, note, dialog, 0))
                dialog.show()
                dialog.window?.setLayout(dialogWidth, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            3 -> {
                // Notes of any type other than DOCUMENT are ignored for kind 3.
                if (note.type == NoteType.DOCUMENT) {
                    activity.lifecycleScope.launch { activity.refreshNoteStatus(note) }
                }
            }
            else -> {
                // This branch catches kind 4 and any other kind that reaches this method.
                activity.lifecycleScope.launch {
                    activity.folderSelectionDialog(note)
                }
            }
        }
    }

    fun handleTodoAction(todo: TodoEntity) {
        when (kind) {
            6 -> {
                activity.repository.track(
                    "点击首页-待办闹钟",
                    "MainActivity",
                    mapOf("todoId" to (todo.id ?: ""), "noteId" to (todo.noteId ?: "")),
                    activity.sessionManager.userId
                )
                activity.pendingTodo = todo
                AppHelper.requestCalendarPermission(
                    activity,
                    MainActivityAction(activity, 2),
                    MainActivityAction(activity, 3)
                )
            }
            7 -> {
                activity.repository.track(
                    "点击首页-待办编辑",
                    "MainActivity",
                    mapOf("todoId" to (todo.id ?: ""), "noteId" to (todo.noteId ?: "")),
                    activity.sessionManager.userId
                )
                AppHelper.showEditDialog(
                    activity,
                    todo.content,
                    todo.dueDate,
                    TodoEditCallback(todo, activity),
                    androidx.room.c_2(2, todo, activity)
                )
            }
            else -> {
                activity.repository.track(
                    "点击首页-待办删除",
                    "MainActivity",
                    mapOf("todoId" to (todo.id ?: ""), "noteId" to (todo.noteId ?: "")),
                    activity.sessionManager.userId
                )
                AppHelper.showDeleteTodoDialog(activity, TodoConfirmCallback(0, todo, activity))
            }
        }
    }
}
