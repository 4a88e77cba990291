/*
 * Forwards the error message to the owner's listener as a PaymentActivity failure, skipping when
 * none is set.
 */
package app.auth

import com.seltalix.app.ui.payment.PaymentActivity

class PaymentErrorTask(private val owner: ServiceContainer, private val errorMessage: String) {
    fun execute() {
        owner.listener?.let { listener ->
            (listener as PaymentActivity).onPaymentFailed(errorMessage)
        }
    }
}
