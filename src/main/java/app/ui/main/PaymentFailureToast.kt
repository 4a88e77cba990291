/*
 * Shows a short failure toast, then runs onPaymentFailure 500 ms later on the main looper,
 * returning whether it was queued.
 */
package app.ui.main

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.seltalix.app.ui.MainActivity

internal fun MainActivity.`showPaymentFailureToast`(): Boolean { Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show(); return Handler(Looper.getMainLooper()).postDelayed({ onPaymentFailure() }, 500L) }
