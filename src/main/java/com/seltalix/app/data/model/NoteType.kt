package com.seltalix.app.data.model

/**
 * 笔记类型枚举
 */
enum class NoteType {
    /**
     * The only constant; adding one requires a branch in exhaustive `when` expressions.
     */
    DOCUMENT // 文档笔记类型
}
