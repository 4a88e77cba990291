package login

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.google.android.material.textfield.TextInputLayout
import com.seltalix.app.ui.auth.CodeLoginActivity

/** Keeps the phone box outlined in [grayColor]; the login button is on while the number is a valid one. */
class PhoneTextWatcher(
    private val activity: CodeLoginActivity,
    private val tilPhone: TextInputLayout,
    private val grayColor: Int,
    private val btnLogin: View
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        tilPhone.boxStrokeColor = grayColor
        btnLogin.isEnabled = CodeLoginActivity.isValidPhone(s?.toString()?.trim() ?: "")
    }
}
