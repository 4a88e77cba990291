/*
 * Handles consent dialog buttons: mode 0 stores has_consent false, any other mode stores true, in
 * private preferences, then runs the callback and dismisses the dialog.
 */
package app.consent.dialog

import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * 按钮点击监听器（取消/同意）
 */
class ConsentButtonClickListener(
    private val helper: AgreementNavigator,
    private val callback: () -> Unit,
    private val dialog: AlertDialog,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {  // 不同意
                // 不同意时，记录用户拒绝状态
                helper.context.getSharedPreferences("privacy_consent_prefs", 0)
                    .edit()
                    .putBoolean("has_consent", false)  // 明确设为 false
                    .apply()
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the callback can already read the new value.
                callback()
                dialog.dismiss()
            }

            else -> {  // 同意
                // 同意时，记录用户同意状态
                helper.context.getSharedPreferences("privacy_consent_prefs", 0)
                    .edit()
                    .putBoolean("has_consent", true)
                    .apply()
                callback()
                dialog.dismiss()
            }
        }
    }
}
