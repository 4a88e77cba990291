package com.seltalix.app.data.local.entity

import com.seltalix.app.data.model.TodoItem
import com.seltalix.app.data.model.TodoSourceType
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * 待办事项实体
 */
data class TodoEntity(
    val id: String,
    
    val content: String,
    val sourceType: String, // TodoSourceType的名称
    val noteId: String? = null,
    val dueDate: Long? = null,
    val reminderTime: Long? = null,
    val isCompleted: Boolean = false,
    val completedAt: Long? = null,
    val isArchived: Boolean = false,
    val alarmId: Int? = null,
    val createdAt: Long,
    val updatedAt: Long,
    
    // 同步相关字段
    val serverId: String? = null,
    val syncStatus: String = "LOCAL",
    val needsUpload: Boolean = true,
    val lastSyncTime: Long? = null
) {
    /**
     * 转换为TodoItem模型对象
     */
    fun toTodoItem(): TodoItem {
        // The match is exact and case-sensitive, and any unrecognised name falls back to MANUAL.
        // Names written by fromTodoItem come from the enum, so they round-trip when they match one
        // of these five names.
        val type = when(sourceType) {
            "MANUAL" -> TodoSourceType.MANUAL
            "AI_EXTRACTED" -> TodoSourceType.AI_EXTRACTED
            "VOICE_MARK" -> TodoSourceType.VOICE_MARK
            "VOICE" -> TodoSourceType.VOICE
            "DOCUMENT" -> TodoSourceType.DOCUMENT
            else -> TodoSourceType.MANUAL
        }
        
        // isArchived, alarmId and the sync fields are lost here. Passing the result back through
        // fromTodoItem resets isArchived to false, alarmId to null and syncStatus to LOCAL.
        return TodoItem(
            id = id,
            content = content,
            deadline = dueDate,
            remindTime = reminderTime,
            isCompleted = isCompleted,
            completedAt = completedAt,
            sourceNoteId = noteId,
            sourceType = type,
            createdAt = createdAt,
            updatedAt = updatedAt
            // serverId, syncStatus, needsUpload, lastSyncTime 字段不在TodoItem模型中，不需要传递
        )
    }
    
    companion object {
        /**
         * 从ISO日期时间字符串转换为时间戳
         */
        private fun parseDateTimeToLong(dateStr: String?): Long? {
            // Null and empty input return null without building a formatter.
            if (dateStr.isNullOrEmpty()) return null
            return try {
                // Text ending in Z or a numeric offset is read in that zone; otherwise it is read
                // in the device's default zone.
                // parse(String) needs only a matching prefix, so trailing milliseconds or zone
                // text after the seconds are not parsed by it.
                val zone = Regex("(Z|[+-]\\d{2}(:?\\d{2})?)$").find(dateStr)?.value
                    ?.let { TimeZone.getTimeZone(if (it == "Z") "UTC" else "GMT$it") }
                // A new formatter is built on each call, because SimpleDateFormat is not
                // thread-safe and must not be shared.
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
                // For example, a trailing "+08:00" selects GMT+08:00 and "Z" selects UTC. With no
                // suffix, the formatter keeps the default zone.
                zone?.let { sdf.timeZone = it }
                sdf.parse(dateStr)?.time ?: run {
                    // Try with milliseconds if the first parse yields no date
                    val sdfWithMillis = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
                    // The same zone is applied, so both patterns read the text the same way.
                    zone?.let { sdfWithMillis.timeZone = it }
                    sdfWithMillis.parse(dateStr)?.time
                }
            } catch (e: Exception) {
                // Any parse failure gives null. fromDTO replaces that null with the current time
                // for createdAt and updatedAt, but leaves it null for due, reminder and completion
                // times.
                null
            }
        }
        
        /**
         * 从DTO创建实体
         */
        fun fromDTO(dto: com.seltalix.app.data.remote.dto.TodoItemDTO): TodoEntity {
            // The server id becomes both the local id and serverId, and the record is stamped as
            // already synced. That way it is not uploaded again.
            return TodoEntity(
                id = dto.id.toString(),
                content = dto.content,
                sourceType = dto.sourceType,
                noteId = dto.noteId,
                dueDate = parseDateTimeToLong(dto.dueDate),
                reminderTime = parseDateTimeToLong(dto.reminderTime),
                isCompleted = dto.isCompleted,
                completedAt = parseDateTimeToLong(dto.completedAt),
                isArchived = dto.isArchived ?: false,
                alarmId = dto.alarmId,
                // Parse ISO datetime strings to long timestamps, with fallback to current time if null
                createdAt = parseDateTimeToLong(dto.createdAt) ?: System.currentTimeMillis(),
                updatedAt = parseDateTimeToLong(dto.updatedAt) ?: System.currentTimeMillis(),
                serverId = dto.id.toString(),
                syncStatus = "SYNCED",
                needsUpload = false,
                lastSyncTime = System.currentTimeMillis()
            )
        }
        
        /**
         * 从模型创建实体
         */
        fun fromTodoItem(todo: TodoItem): TodoEntity {
            // serverId, alarmId and lastSyncTime stay null, and needsUpload stays true. The result
            // is treated as a local change awaiting upload.
            return TodoEntity(
                id = todo.id,
                content = todo.content,
                sourceType = todo.sourceType?.name
                    ?: TodoSourceType.MANUAL.name, // sourceType如果为null则使用MANUAL
                noteId = todo.sourceNoteId,
                dueDate = todo.deadline,
                reminderTime = todo.remindTime,
                isCompleted = todo.isCompleted,
                completedAt = todo.completedAt,
                isArchived = false, // TodoItem模型没有isArchived字段，默认为false
                createdAt = todo.createdAt,
                updatedAt = todo.updatedAt
            )
        }
    }
}
