/*
 * Adapts the platform date-set callback into a LocalDate handed to the given handler.
 */
package app.knowledge

import android.app.DatePickerDialog
import android.widget.DatePicker

/**
 * 通用日期选择回调监听
 * @param onDateSelected 日期选中后的业务回调
 */
internal class DatePickerListener(
    private val onDateSelected: (java.time.LocalDate) -> Unit
) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(
        view: DatePicker?,
        year: Int,
        month: Int,
        dayOfMonth: Int
    ) {
        // DatePicker months run 0–11 while LocalDate expects 1–12, so March (2) becomes 3.
        val selected = java.time.LocalDate.of(year, month + 1, dayOfMonth)
        onDateSelected(selected)
    }
}
