package app.viewmodel

/** How the home's todo groups are ordered: by due date (URGENT) or by creation (RECENT), as v2/todos sorts them. */
enum class SortType {
    URGENT,
    RECENT
}
