/*
 * Whenever onActivityCreated fires, this passes the new activity to AppHelpers.injectIfNeededIn.
 */
package androidx.lifecycle

import android.app.Activity
import android.os.Bundle
import helpers.AppHelpers

class s_2 : h_2() {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        AppHelpers.injectIfNeededIn(activity)
    }
}
