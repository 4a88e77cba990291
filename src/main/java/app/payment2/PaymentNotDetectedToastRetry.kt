/*
 * Shows the same no-payment toast for order statuses other than PAID or PENDING.
 */
package app.payment2

import android.widget.Toast
import com.seltalix.app.ui.payment.PaymentActivity

fun PaymentActivity.showPaymentNotDetectedToastRetry() {
        Toast.makeText(this@showPaymentNotDetectedToastRetry, "未检测到支付", Toast.LENGTH_SHORT).show()
    }
