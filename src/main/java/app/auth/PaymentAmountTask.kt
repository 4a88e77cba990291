/*
 * Passes the order id and amount to the owner's listener as a PaymentActivity success, skipping
 * when no listener is set.
 */
package app.auth

import com.seltalix.app.ui.payment.PaymentActivity

class PaymentAmountTask(private val owner: ServiceContainer, private val orderId: String, private val amount: Double) {
    fun execute() {
        owner.listener?.let { listener ->
            (listener as PaymentActivity).onPaymentSucceeded(orderId, amount)
        }
    }
}
