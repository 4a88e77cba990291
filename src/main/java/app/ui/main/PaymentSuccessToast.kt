/*
 * Shows a short payment success toast and triggers no other action.
 */
package app.ui.main

import android.widget.Toast
import com.seltalix.app.ui.MainActivity

internal fun MainActivity.`showPaymentSuccessToast`() { Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show() }
