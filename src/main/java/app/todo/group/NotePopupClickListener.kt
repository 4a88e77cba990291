/*
 * Handles a popup menu choice for one note. The primary constructor assigns a folder, the
 * owner-first constructor deletes, and both dismiss the popup.
 */
package app.todo.group

import android.view.View
import android.widget.PopupWindow
import com.seltalix.app.data.model.Note

/**
 * 笔记弹窗点击监听器
 */
class NotePopupClickListener(
    private val popupWindow: PopupWindow,
    private val owner: NoteListAdapter,
    private val note: Note
) : View.OnClickListener {
    // 用于删除（需要关闭弹窗）
    constructor(owner: NoteListAdapter, note: Note, popupWindow: PopupWindow) : this(popupWindow, owner, note) {
        // This body runs after the property initializer below, so the 0 set there does not
        // overwrite this 1.
        eventType = 1
    }
    
    private var eventType: Int = 0 // 0=分配文件夹, 1=删除
    
    override fun onClick(v: View) {
        when (eventType) {
            0 -> {
                popupWindow.dismiss()
                owner.onAssignFolderClick(note)
            }
            else -> {
                owner.onDeleteClick(note)
                popupWindow.dismiss()
            }
        }
    }
}
