/*
 * Finishes the activity unless the resumed flag has been set.
 */
package app.payment2

import com.seltalix.app.ui.payment.PaymentActivity

fun PaymentActivity.closeUnhandledActivity() {
    if (!resumed) {
        finish()
    }
}
