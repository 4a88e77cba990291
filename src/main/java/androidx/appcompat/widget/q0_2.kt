package androidx.appcompat.widget

import android.os.Handler
import com.google.android.material.textfield.TextInputLayout

/**
 * The app's own runnable under its shrunk name (not an appcompat class): CodeLoginActivity's fallback, when the box
 * stroke colour list can't be set, that resets both input boxes' stroke to [grayColor] and runs again every 100 ms
 * until the screen removes it.
 */
class q0_2(
    private val tilPhone: TextInputLayout,
    private val grayColor: Int,
    private val tilCode: TextInputLayout,
    private val handler: Handler
) : Runnable {
    override fun run() {
        tilPhone.boxStrokeColor = grayColor
        tilCode.boxStrokeColor = grayColor
        handler.postDelayed(this, 100)
    }
}
