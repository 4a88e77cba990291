/*
 * Handles a chosen end date: stores it in the shared end reference, pulls the start date back when
 * it lies later, then refreshes both range labels.
 */
package app.knowledge

import android.widget.TextView
import kotlin.jvm.internal.Ref

/**
 * 选择结束日期后调整起止日期并更新时间范围显示。
 */
internal class EndDatePickHandler(
    private val startView: TextView,
    private val endView: TextView,
    private val fragment: KnowledgeBaseFragment,
    private val endRef: Ref.ObjectRef<java.time.LocalDate?>,
    private val startRef: Ref.ObjectRef<java.time.LocalDate?>,
) : (java.time.LocalDate) -> Unit {
    override fun invoke(date: java.time.LocalDate) {
        endRef.element = date
        // Example: start on day 10 and end picked on day 3 moves start to day 3; a null start
        // stays null.
        if (startRef.element?.let { date.isBefore(it) } == true) {
            startRef.element = date
        }
        fragment.updateTimeRangeLabels(startView, endView, startRef, endRef)
    }
}
