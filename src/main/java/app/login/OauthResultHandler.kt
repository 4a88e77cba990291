/*
 * Receives an untyped result, and kind tells how to read it. Kind 0 expects a Boolean and opens
 * MainActivity when it is true. Any other kind expects a String message to show as a toast.
 */
package app.login

import android.content.Intent
import android.widget.Toast
import com.seltalix.app.ui.MainActivity
import com.seltalix.app.ui.auth.OauthActivity

internal class OauthResultHandler(private val activity: OauthActivity, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // The cast is unchecked, so a null or non-Boolean value throws here.
                if (value as Boolean) {
                    val intent = Intent(activity, MainActivity::class.java)
                    // NEW_TASK with CLEAR_TASK makes MainActivity the only activity in the task,
                    // so back does not return to the auth screens.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    activity.startActivity(intent)
                    activity.phoneAuthService.quickLogin?.quitActivity()
                    activity.finish()
                }
            }
            else -> {
                val message = value as String
                // An empty message is skipped, so no blank toast is shown.
                if (message.isNotEmpty()) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
