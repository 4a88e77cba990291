package app.viewmodel

/** Order of the knowledge base's note list: last modified or last created first. */
enum class SortOrder { UPDATED_DESC, CREATED_DESC }
