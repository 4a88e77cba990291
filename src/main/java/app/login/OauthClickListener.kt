/*
 * Handles clicks on the OAuth screen according to kind. Kind 0 just closes the activity. Any other
 * kind opens LoginActivity with the "wechat" login type, but only after the agreement box is
 * checked.
 */
package app.login

import android.content.Intent
import android.view.View
import android.widget.Toast
import com.seltalix.app.ui.auth.LoginActivity
import com.seltalix.app.ui.auth.OauthActivity

internal class OauthClickListener(private val activity: OauthActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                activity.finish()
            }
            else -> {
                if (activity.agreementChecked) {
                    val intent = Intent(activity, LoginActivity::class.java)
                    intent.putExtra("login_type", "wechat")
                    activity.startActivity(intent)
                    // Finishing right after the start removes the OAuth screen from the back
                    // stack.
                    activity.finish()
                } else {
                    Toast.makeText(activity, "请先勾选同意下方协议", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
