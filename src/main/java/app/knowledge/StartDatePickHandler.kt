/*
 * Handles a chosen start date: stores it, pushes the end date forward when it falls earlier, and
 * redraws the range labels so the range stays ordered.
 */
package app.knowledge

import android.widget.TextView
import kotlin.jvm.internal.Ref

internal class StartDatePickHandler(
    private val startView: TextView,
    private val endView: TextView,
    private val fragment: KnowledgeBaseFragment,
    private val startRef: Ref.ObjectRef<java.time.LocalDate?>,
    private val endRef: Ref.ObjectRef<java.time.LocalDate?>,
) : (java.time.LocalDate) -> Unit {
    override fun invoke(date: java.time.LocalDate) {
        startRef.element = date
        // A null end date is left null; only an existing, earlier end is moved.
        if (endRef.element?.let { date.isAfter(it) } == true) {
            endRef.element = date
        }
        fragment.updateTimeRangeLabels(startView, endView, startRef, endRef)
    }
}
