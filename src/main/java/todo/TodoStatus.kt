package todo

/** A todo's state as its row shows it; the ordinal order is the one the callers branch on. */
enum class TodoStatus { PENDING, OVERDUE, COMPLETED, COMPLETED_AFTER_DUE }
