package com.seltalix.app.data.remote.dto

/** v2/todos/overdue-summary: how many of the user's todos are still open. */
data class OverdueSummaryDTO(
    val uncompletedTodos: Int = 0
)
