/*
 * Forwards a view click to one of two NoteListAdapter handlers for a fixed note, chosen by
 * eventType.
 */
package app.todo.group

import android.view.View
import com.seltalix.app.data.model.Note

class NoteClickListener(
    private val owner: NoteListAdapter,
    private val note: Note,
    private val eventType: Int // 0=刷新文档状态, 1=点击项目
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (eventType) {
            // Any value other than 0 opens the item.
            0 -> owner.onRefreshDocumentStatus(note)
            else -> owner.onItemClick(note)
        }
    }
}
