/*
 * Registered as activity lifecycle callbacks, it sets the secure window flag on every activity
 * when it is created and again on each resume; all other lifecycle events do nothing.
 */
package app.devicereport

import android.app.Activity
import android.app.Application
import android.os.Bundle

class SecureWindowCallbacks : Application.ActivityLifecycleCallbacks {
    // 8192 is WindowManager.LayoutParams.FLAG_SECURE: blocks screenshots and screen recording.
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activity.window.setFlags(8192, 8192)
    }

    /**
     * Reapplying on resume restores the flag if it was cleared after creation.
     */
    override fun onActivityResumed(activity: Activity) {
        activity.window.setFlags(8192, 8192)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
