package app.viewmodel

internal class SyncEmptyNotesAction(
    private val owner: TodoViewModel
) {
    suspend operator fun invoke() {
        emptyList<Any>()

        // Passes skipSync = false, so the load is not told to skip syncing.
        owner.loadTodos(skipSync = false)
    }
}
