/*
 * Copies each checkbox change into selections[index], so whoever later reads the array sees the
 * current states. kind has no effect, and index must lie inside the array.
 */
package app.ui.main

import android.widget.CompoundButton

class SelectionCheckListener(
    private val selections: BooleanArray,
    private val index: Int,
    private val kind: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> selections[index] = isChecked
            else -> selections[index] = isChecked
        }
    }
}
