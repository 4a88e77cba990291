/*
 * Lets the document analysis screen accept dropped files. It shows a toast when a drag enters the
 * view and, on drop, passes the first clip item's URI to the activity. Returning true for the
 * listed drag actions keeps the view receiving drag events and accepts the drop; other actions
 * return false.
 */
package app.document.async

import android.view.DragEvent
import android.view.View
import android.widget.Toast
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew

/**
 * 拖放事件监听器
 */
class DocumentDragListener(private val activity: DocumentAnalysisActivityNew) : View.OnDragListener {

    override fun onDrag(v: View, event: DragEvent): Boolean {
        when (event.action) {
            DragEvent.ACTION_DRAG_ENTERED -> {
                Toast.makeText(activity, "释放文件以上传", Toast.LENGTH_SHORT).show()
                return true
            }
            DragEvent.ACTION_DRAG_ENDED -> {
                return true
            }
            DragEvent.ACTION_DROP -> {
                // Only the first item is used. A drop with no items, or whose first item has no
                // URI, is still reported as handled but does nothing.
                val cd = event.clipData
                if (cd != null && cd.itemCount > 0) {
                    cd.getItemAt(0).uri?.let { activity.handleDroppedUri(it) }
                }
                return true
            }
            DragEvent.ACTION_DRAG_STARTED -> {
                return true
            }
            DragEvent.ACTION_DRAG_EXITED -> {
                return true
            }
            else -> return false
        }
    }
}
