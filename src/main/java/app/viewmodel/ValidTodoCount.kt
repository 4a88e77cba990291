package app.viewmodel

class ValidTodoCount(
    private val viewModel: KnowledgeBaseViewModel,
    private val nowMillis: Long
) {
    suspend operator fun invoke(): Int {
        // nowMillis is passed unchanged; the counting rule is in the DAO query.
        return viewModel.database.todoDao().getValidTodoCount(nowMillis)
    }
}
