package app.knowledge

object NoteFetchLambda {
    /**
     * Resolves apiService on the fragment and returns the call's result unchanged.
     */
    suspend operator fun invoke(fragment: KnowledgeBaseFragment, noteId: String) = with(fragment) {
        // 通过 API 按 id 拉取笔记详情
        apiService.getNoteById(noteId)
    }
}
