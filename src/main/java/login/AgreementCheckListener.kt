package login

import android.util.Log
import android.widget.CompoundButton

/** Notes the agreement box's state; LoginClickListener and the WeChat button read the box itself. */
class AgreementCheckListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        Log.d("CodeLoginActivity", "协议勾选: $isChecked")
    }
}
