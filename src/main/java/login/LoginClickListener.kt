package login

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import app.login2.LoginWithCodeLambda
import com.seltalix.app.ui.auth.CodeLoginActivity
import kotlinx.coroutines.launch

/**
 * The login button of CodeLoginActivity (kind 0): a valid number and a code are required; with the agreement box
 * unticked the agreement dialog comes first and its "continue" logs in.
 */
class LoginClickListener(
    private val etPhone: EditText,
    private val etCode: EditText,
    private val activity: CodeLoginActivity,
    private val checkboxAgreement: CheckBox,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        val phone = etPhone.text?.toString()?.trim() ?: ""
        val code = etCode.text?.toString()?.trim() ?: ""
        if (!CodeLoginActivity.isValidPhone(phone)) {
            Toast.makeText(activity, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
            return
        }
        if (code.isEmpty()) {
            Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show()
            return
        }
        val login = {
            val vm = activity.viewModel
            vm.viewModelScope.launch { LoginWithCodeLambda(phone, vm, code) }
            Unit
        }
        if (checkboxAgreement.isChecked) login() else activity.showAgreementDialog(login)
    }
}
