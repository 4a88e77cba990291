/*
 * Wraps a choice between two legal pages as a () -> Unit callback; invoking it opens the page
 * chosen by the stored action code.
 */
package app.quota

import android.app.Activity
import app.update.AppHelper

/**
 * 按类型打开用户协议或隐私政策页面，委托给 AppHelper.openUserAgreement/openPrivacyPolicy
 */
class ActivityLaunchAction(
    private val activity: Activity,
    private val action: Int
) : () -> Unit {

    override fun invoke() {
        launch()
    }

    private fun launch() {
        // Codes 0 and 2 open the user agreement; 1 and any other value, negatives included, open
        // the privacy policy.
        when (action) {
            0 -> AppHelper.openUserAgreement(activity)
            1 -> AppHelper.openPrivacyPolicy(activity)
            2 -> AppHelper.openUserAgreement(activity)
            else -> AppHelper.openPrivacyPolicy(activity)
        }
    }
}
