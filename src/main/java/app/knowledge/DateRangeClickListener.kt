package app.knowledge

import android.view.View
import android.widget.TextView

/**
 * 日期区间选择点击监听
 * @param fragment 宿主 Fragment（用于打开 DatePicker）
 * @param startDateRef 起始日期的 Ref
 * @param endDateRef 结束日期的 Ref
 * @param tvStartDate 起始日期标签 TextView
 * @param tvEndDate 结束日期标签 TextView
 * @param action 0=start click (pick start), else=end click (pick end)
 */
internal class DateRangeClickListener(
    private val fragment: KnowledgeBaseFragment,
    private val startDateRef: kotlin.jvm.internal.Ref.ObjectRef<java.time.LocalDate?>,
    private val endDateRef: kotlin.jvm.internal.Ref.ObjectRef<java.time.LocalDate?>,
    private val tvStartDate: TextView,
    private val tvEndDate: TextView,
    private val action: Int
) : View.OnClickListener {
    /**
     * The picker opens on the chosen date, or on today if it is unset.
     */
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                fragment.showDatePicker(
                    startDateRef.element ?: java.time.LocalDate.now(),
                    StartDatePickHandler(tvStartDate, tvEndDate, fragment, startDateRef, endDateRef)
                )
            }
            else -> {
                // EndDatePickHandler takes endDateRef before startDateRef, the reverse of
                // StartDatePickHandler's argument order.
                fragment.showDatePicker(
                    endDateRef.element ?: java.time.LocalDate.now(),
                    EndDatePickHandler(tvStartDate, tvEndDate, fragment, endDateRef, startDateRef)
                )
            }
        }
    }
}
