package com.seltalix.app.utils

import android.app.Application
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.consent.dialog.TodoAlarmDialog
import app.quota.SecurePreferences
import app.quota.VersionCheckCoroutine
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.data.model.Folder
import com.seltalix.app.data.model.Note
import com.seltalix.app.data.model.NoteType
import com.seltalix.app.data.model.SubscriptionType
import com.seltalix.app.data.model.User
import com.seltalix.app.data.remote.dto.FolderDTO
import com.seltalix.app.data.remote.dto.NoteListItemDTO
import com.seltalix.app.data.remote.dto.UserInfoDTO
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch
import todo.TodoStatus

/**
 * Maps the backend's DTOs to the app's models. Server times are local yyyy-MM-dd'T'HH:mm:ss text; an unknown
 * member type reads as FREE.
 */
object UserMapper {
    private fun parseTime(text: String?): Long? = try {
        text?.let { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(it)?.time }
    } catch (e: Exception) {
        null
    }

    fun toUser(dto: UserInfoDTO): User = User(
        id = dto.id.toString(),
        phone = dto.phoneNumber ?: "",
        nickname = dto.nickname,
        avatarUrl = dto.avatarUrl,
        subscriptionType = SubscriptionType.values().firstOrNull { it.name == dto.memberType } ?: SubscriptionType.FREE,
        memberExpireTime = dto.memberExpireTime
    )

    fun toFolder(dto: FolderDTO): Folder = Folder(
        id = dto.id.toString(),
        name = dto.name,
        color = dto.color,
        noteCount = dto.noteCount,
        sortOrder = dto.displayOrder,
        isDefault = dto.isDefault,
        createdAt = parseTime(dto.createdAt) ?: 0L
    )

    fun toNote(dto: NoteListItemDTO): Note {
        val metadata = listOfNotNull(
            dto.analysisStatus?.let { "analysisStatus" to it },
            dto.analysisError?.let { "analysisError" to it },
            dto.analysisRole?.let { "analysisRole" to it },
            dto.sumStatus?.let { "sumStatus" to it },
            dto.transcriptionSyncStatus?.let { "transcriptionSyncStatus" to it }
        ).toMap<String, Any>()
        return Note(
            id = dto.id,
            title = dto.title,
            content = "",
            type = NoteType.DOCUMENT,
            scenario = dto.scenario,
            isPinned = dto.isPinned,
            isArchived = dto.isArchived,
            createdAt = parseTime(dto.createdAt) ?: 0L,
            updatedAt = parseTime(dto.updatedAt) ?: 0L,
            folderIds = dto.folderIds ?: emptyList(),
            todoCount = dto.todoCount,
            completedTodoCount = dto.completedTodoCount,
            summary = dto.summary,
            metadata = metadata
        )
    }

    /** The view with [id] below [rootView]'s children (not the root itself), as view bindings look their views up. */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findChildViewById(id: Int, rootView: View): T? {
        if (rootView !is ViewGroup) return null
        for (i in 0 until rootView.childCount) {
            rootView.getChildAt(i).findViewById<View>(id)?.let { return it as T }
        }
        return null
    }

    /** A todo's state: done (after its due time or not), overdue (open past its due time) or pending. */
    fun getTodoStatus(todo: TodoEntity): TodoStatus {
        val due = todo.dueDate
        return when {
            todo.isCompleted -> if (due != null && (todo.completedAt ?: 0L) > due) TodoStatus.COMPLETED_AFTER_DUE else TodoStatus.COMPLETED
            due != null && due < System.currentTimeMillis() -> TodoStatus.OVERDUE
            else -> TodoStatus.PENDING
        }
    }

    /** Builds the app's AndroidViewModels with the application. */
    fun getAppViewModelFactory(app: Application): ViewModelProvider.Factory =
        ViewModelProvider.AndroidViewModelFactory.getInstance(app)

    /** Asks the server for the latest version and offers the update when it is newer (VersionCheckCoroutine). */
    fun checkForUpdate(activity: AppCompatActivity, api: QuickNoteApiService) {
        activity.lifecycleScope.launch { VersionCheckCoroutine(api, activity, null)() }
    }

    /** The forced-logout dialog (another device logged in to this account): 确定 clears [session]. */
    fun showDeviceLoginConflict(activity: AppCompatActivity, session: SecurePreferences): AlertDialog =
        AlertDialog.Builder(activity)
            .setTitle("设备登录冲突")
            .setMessage("您已在其他设备登录，请重新登录")
            .setPositiveButton("确定") { _, _ -> session.clearSession() }
            .setCancelable(false)
            .show()

    /** The todo reminder dialog; [onConfirm] gets the chosen time. */
    fun showTodoAlarmDialog(
        context: Context,
        alarmTimeMillis: Long?,
        fallbackTimeMillis: Long?,
        hasExistingReminder: Boolean,
        onConfirm: (Long) -> Unit
    ) {
        TodoAlarmDialog(context, alarmTimeMillis, fallbackTimeMillis, hasExistingReminder, { _, time -> onConfirm(time) }, null).show()
    }
}
