/*
 * Does the same resumed check; the order query calls it after an exception.
 */
package app.payment2

import com.seltalix.app.ui.payment.PaymentActivity

fun PaymentActivity.closeUnhandledActivityAfterCheck() {
    if (!resumed) {
        finish()
    }
}
