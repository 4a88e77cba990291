package app.knowledge

import androidx.recyclerview.widget.LinearLayoutManager

class ListScrollRunnable(val fragment: KnowledgeBaseFragment, val kind: Int) :
    Runnable {
    override fun run() {
        when (kind) {
            0 -> fragment.binding!!.rvFolders.scrollToPosition(0)
            // Posting again delays the scroll reset until a later pass of the message queue.
            1 -> fragment.binding!!.rvAllNotes.post(ListScrollRunnable(fragment, 2))
            2 -> if (fragment.needsReload) {
                val layoutManager = fragment.binding!!.rvAllNotes.layoutManager
                val linear: LinearLayoutManager? = layoutManager as? LinearLayoutManager
                if (linear != null) {
                    // Reset the pending scroll to the top and drop any saved anchor before relayout
                    linear.scrollToPositionWithOffset(0, 0)
                }
                // needsReload is used once here, so later list updates keep the current scroll
                // position.
                fragment.needsReload = false
            }
            else -> if (fragment.needsReload) {
                // The top-scroll is applied only when needsReload is set, and the flag is cleared
                // right after.
                fragment.binding!!.rvTodoGroups.scrollToPosition(0)
                fragment.needsReload = false
            }
        }
    }
}
