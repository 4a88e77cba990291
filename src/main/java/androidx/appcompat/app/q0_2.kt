package androidx.appcompat.app

import com.seltalix.app.ui.payment.PaymentActivity

/**
 * R8-merged Runnables of the app (its own logic under a library package name): kind picks the body, a and b are the
 * captured values.
 */
class q0_2(@JvmField val kind: Int, @JvmField val a: Any?, @JvmField val b: Any?) : Runnable {
    override fun run() {
        when (kind) {
            // PaymentJsBridge.showPaymentConfirmDialog: the payment page hands back its order number.
            11 -> (a as PaymentActivity).showPaymentConfirmDialog(b as String)
        }
    }
}
