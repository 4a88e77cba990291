/*
 * Shows a short toast telling the user no payment was detected.
 */
package app.payment2

import android.widget.Toast
import com.seltalix.app.ui.payment.PaymentActivity

fun PaymentActivity.showPaymentNotDetectedToast() {
        Toast.makeText(this@showPaymentNotDetectedToast, "未检测到支付", Toast.LENGTH_SHORT).show()
    }
