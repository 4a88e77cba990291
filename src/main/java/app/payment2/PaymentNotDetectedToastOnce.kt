/*
 * Shows the same no-payment toast; the order query uses it when the order data is null.
 */
package app.payment2

import android.widget.Toast
import com.seltalix.app.ui.payment.PaymentActivity

fun PaymentActivity.showPaymentNotDetectedToastOnce() {
    Toast.makeText(this@showPaymentNotDetectedToastOnce, "未检测到支付", Toast.LENGTH_SHORT).show()
}
