/*
 * Listens for checks in the text-note radio group and matches the checked id against the three
 * option buttons in the activity binding. Every branch is empty, so a selection changes no state.
 */
package h5

import android.widget.RadioGroup
import com.seltalix.app.ui.text.TextNoteActivity

class TextNoteRadioListener(private val textNoteActivity: TextNoteActivity) :
        RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(radioGroup: RadioGroup, checkedId: Int) {
        val activity = textNoteActivity
        // 各选项暂无处理
        when (checkedId) {
            activity.binding.radioFirst.id -> {}
            activity.binding.radioSecond.id -> {}
            activity.binding.radioThird.id -> {}
        }
    }
}
