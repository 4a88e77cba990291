/*
 * Wraps a note card binding, with its card as the row's root view. It also offers a lookup that
 * reads a note's document analysis status from the note's metadata map.
 */
package app.todo.group

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import binding.NoteCardBinding
import com.seltalix.app.data.model.Note

/**
 * 笔记ViewHolder
 */
class NoteViewHolder(
    val owner: NoteListAdapter,
    val binding: NoteCardBinding
) : RecyclerView.ViewHolder(binding.cardNote as CardView) {
    
    companion object {
        /**
         * 获取文档分析状态
         */
        fun getAnalysisStatus(note: Note): String? {
            val metadata = note.metadata ?: return null
            val statusKeys = listOf(
                "analysisStatus",
                "analysis_status",
                "documentAnalysisStatus",
                "document_analysis_status",
                "documentStatus",
                "document_status"
            )
            // Keys are tried in list order, and the first non-blank value wins. Null metadata, or
            // no usable key, gives null.
            for (key in statusKeys) {
                val statusValue = metadata[key]
                when {
                    statusValue is String && statusValue.isNotBlank() -> return statusValue
                    // Non-string values are rendered with toString, so the number 2 becomes "2"; a
                    // value that renders blank is skipped.
                    statusValue != null -> {
                        val statusString = statusValue.toString()
                        if (statusString.isNotBlank()) return statusString
                    }
                }
            }
            return null
        }
    }
}
