/*
 * Wraps an activity as a no-argument function: idx 0 returns d(), and any other idx returns l().
 */
package app.document.async

import androidx.activity.m_2

class ActivityLambdaDelegate(private val activity: m_2, private val idx: Int) : () -> Any? {
    override fun invoke(): Any? = when (idx) {
        0 -> activity.d()
        else -> activity.l()
    }
}
