/*
 * Posts onPaymentCompleted to the main looper after 1500 ms, returning whether the post was
 * queued.
 */
package app.ui.main

import android.os.Handler
import android.os.Looper
import com.seltalix.app.ui.MainActivity

internal fun MainActivity.`scheduleDelayedAction`(): Boolean = Handler(Looper.getMainLooper()).postDelayed({ onPaymentCompleted() }, 1500L)
