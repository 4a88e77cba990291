package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.seltalix.app.R

/** View binding of layout/activity_login.xml (CodeLoginActivity: phone + SMS code). */
class ActivityLoginBinding private constructor(val root: View) {
    val tilPhone: TextInputLayout = root.findViewById(R.id.tilPhone)!!
    val etPhone: TextInputEditText = root.findViewById(R.id.etPhone)!!
    val tilCode: TextInputLayout = root.findViewById(R.id.tilCode)!!
    val etCode: TextInputEditText = root.findViewById(R.id.etCode)!!
    val btnSendCode: MaterialButton = root.findViewById(R.id.btnSendCode)!!
    val btnLogin: MaterialButton = root.findViewById(R.id.btnLogin)!!
    val checkboxAgreement: CheckBox = root.findViewById(R.id.checkboxAgreement)!!
    val textAgreement: TextView = root.findViewById(R.id.textAgreement)!!
    val btnWechatLogin: MaterialButton = root.findViewById(R.id.btnWechatLogin)!!
    val progressLogin: View = root.findViewById(R.id.progressLogin)!!

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityLoginBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityLoginBinding =
            bind(inflater.inflate(R.layout.activity_login, parent, attachToParent))

        fun bind(view: View): ActivityLoginBinding = ActivityLoginBinding(view)
    }
}
