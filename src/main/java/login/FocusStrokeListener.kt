package login

import android.view.View
import com.google.android.material.textfield.TextInputLayout

/** Keeps the input's box outlined in [grayColor] when it gains or loses focus. kind: 0 phone, 1 code. */
class FocusStrokeListener(
    private val inputLayout: TextInputLayout,
    private val grayColor: Int,
    private val kind: Int
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        inputLayout.boxStrokeColor = grayColor
    }
}
