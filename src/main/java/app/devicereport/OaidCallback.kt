/*
 * Receives the OAID from the Umeng SDK and stores it in the application's static channel field.
 * For a logged-out user with a non-empty OAID, it starts one DeviceInfoReporter run on an IO
 * coroutine.
 */
package app.devicereport

import app.quota.SecurePreferences
import com.seltalix.app.SeltaLixApplication
import com.umeng.commonsdk.listener.OnGetOaidListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OaidCallback(
    private val application: SeltaLixApplication,
) : OnGetOaidListener {
    override fun onGetOaid(oaid: String?) {
        val app = application
        // This runs before the try, so channel is overwritten even when oaid is null.
        SeltaLixApplication.channel = oaid
        try {
            val authStore =
                lazy(LazyThreadSafetyMode.SYNCHRONIZED, ServiceResolver(app, 5)).value as SecurePreferences
            val loggedIn = authStore.isLoggedIn()
            if (!loggedIn) {
                if (oaid != null && oaid.isNotEmpty()) {
                    // The static initialized flag is set before launching, so later callbacks in
                    // this process skip the report.
                    if (!SeltaLixApplication.initialized) {
                        SeltaLixApplication.initialized = true
                        CoroutineScope(Dispatchers.IO).launch { DeviceInfoReporter(app, true).report() }
                    }
                }
            }
        } catch (_: Exception) {
        }
    }
}
