/*
 * Passes the order id and the order's amount to the activity's success handler.
 */
package app.payment2

import com.seltalix.app.data.api.PaymentOrderResponse
import com.seltalix.app.ui.payment.PaymentActivity

fun PaymentActivity.reportPaymentAmount(orderId: String, order: PaymentOrderResponse) {
        onPaymentSucceeded(orderId, order.amount)
    }
