package app.viewmodel

internal class SyncEmptyNotesAction(
    private val owner: TodoViewModel
) {
    suspend operator fun invoke() {
        emptyList<Any>()

        // Passes reset = false (the view model's loadTodos has no skipSync), so the loaded todos are kept.
        owner.loadTodos(reset = false)
    }
}
