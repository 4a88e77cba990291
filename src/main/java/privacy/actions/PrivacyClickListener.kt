/*
 * Handles clicks on the privacy settings screen. Each listener instance carries one integer
 * action, and that action alone decides what a click does. Action 0 closes the activity, 1 opens
 * storage-access settings, 2 checks or requests the phone-state permission, and any other value
 * opens the privacy policy in the in-app web view. Fallbacks go through the activity's
 * openAppSettings, and the policy address comes from the view model's URL config when one exists.
 */
package privacy.actions

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.seltalix.app.ui.privacy.PrivacySettingsActivity
import com.seltalix.app.ui.web.WebViewActivity

/**
 * The clicked view is ignored, so one listener can sit on any view and its behaviour comes only
 * from action.
 */
class PrivacyClickListener(val activity: PrivacySettingsActivity, val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            ACTION_BACK -> {
                activity.finish()
            }
            ACTION_OPEN_STORAGE_SETTINGS -> {
                // API 30 and above offer a per-app all-files-access screen. Older releases fall
                // back to general app settings, as does any exception from starting the screen,
                // such as no activity handling the intent.
                if (Build.VERSION.SDK_INT >= 30) {
                    try {
                        val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                        intent.data = Uri.parse("package:${activity.packageName}")
                        activity.startActivity(intent)
                    } catch (ex: Exception) {
                        activity.openAppSettings()
                    }
                } else {
                    activity.openAppSettings()
                }
            }
            ACTION_OPEN_PHONE_SETTINGS -> {
                val phonePermission = Manifest.permission.READ_PHONE_STATE
                // A result of 0 is PackageManager.PERMISSION_GRANTED, so a permission that is
                // already granted only shows a toast.
                if (ContextCompat.checkSelfPermission(activity, phonePermission) == 0) {
                    Toast.makeText(activity, "电话权限 已授权", Toast.LENGTH_SHORT).show()
                } else {
                    // Below API 33 the notification permission never needs a rationale
                    val prefs = activity.getPreferences(Context.MODE_PRIVATE)
                    val requestedBefore = prefs.getBoolean("phone_permission_requested", false)
                    // The first tap always prompts and records that it did. Later taps prompt
                    // again only while the system reports that a rationale is due.
                    if (!requestedBefore || ActivityCompat.shouldShowRequestPermissionRationale(activity, phonePermission)) {
                        prefs.edit().putBoolean("phone_permission_requested", true).apply()
                        val perms = arrayOf(phonePermission)
                        // Request code 100 is handed back to the activity's
                        // onRequestPermissionsResult for this prompt.
                        ActivityCompat.requestPermissions(activity, perms, 100)
                    } else {
                        // Once requested before and with no rationale due, the user is sent to app
                        // settings instead of being prompted.
                        activity.openAppSettings()
                    }
                }
            }
            else -> {
                val configManager = activity.viewModel.value
                val defaultPrivacyUrl = "https://policy.example/api/static/payment/privacy.html"
                // A missing URL config and a null privacyPolicy both fall back to the built-in
                // address.
                val url = configManager.getUrlConfig()?.privacyPolicy ?: defaultPrivacyUrl

                try {
                    val intent = Intent(activity, WebViewActivity::class.java).apply {
                        putExtra("url", url)
                        putExtra("title", "隐私协议")
                    }
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    android.widget.Toast.makeText(activity, "无法打开隐私协议", android.widget.Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    companion object {
        private const val ACTION_BACK = 0
        private const val ACTION_OPEN_STORAGE_SETTINGS = 1
        private const val ACTION_OPEN_PHONE_SETTINGS = 2
    }
}
