package login

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout

/** Keeps the code box outlined in [grayColor] while the code is typed. */
class CodeTextWatcher(
    private val tilCode: TextInputLayout,
    private val grayColor: Int
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        tilCode.boxStrokeColor = grayColor
    }
}
