/*
 * Holds one note's details and its to-do items; every field defaults to null.
 */
package com.seltalix.app.data.remote.dto

data class TodoGroupDTO(
    val noteId: String? = null,
    val noteIcon: String? = null,
    val noteTitle: String? = null,
    val noteTime: Long? = null,
    val todos: List<TodoItemDTO>? = null
)
