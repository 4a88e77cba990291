/*
 * Builds a dialog for choosing a reminder's date and time, starting from an existing alarm, a
 * fallback or the current time. Date and time pickers each change one part of selectedTimeMillis
 * and then redraw both labels. Confirm passes the date label text and the selected time to
 * onConfirm. Cancel calls onCancel only when a reminder already exists today.
 */
package app.consent.dialog

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import com.seltalix.app.R
import databinding.AgreementBinding
import java.util.Calendar
import java.util.Locale

/**
 * 待办提醒/闹钟设置弹窗
 * 布局见 res/layout/dialog_todo_alarm.xml
 */
class TodoAlarmDialog(
    context: Context,
    private val alarmTimeMillis: Long?,
    fallbackTimeMillis: Long?,
    private val hasExistingReminderToday: Boolean,
    private val onConfirm: (String, Long) -> Unit,
    private val onCancel: (() -> Unit)?
) : Dialog(context) {

    /**
     * Assigned in onCreate, so calling refreshDateTimeLabels before the dialog is created would
     * throw.
     */
    private lateinit var binding: AgreementBinding

    private val initialTimeMillis: Long = run {
        // The alarm time wins over the fallback, and now is used only when both are null.
        val baseTime = alarmTimeMillis ?: fallbackTimeMillis ?: System.currentTimeMillis()
        val calendar = Calendar.getInstance().apply {
            timeInMillis = baseTime
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // Seconds and milliseconds are zeroed, so 10:30:45.123 becomes 10:30:00.000.
        calendar.timeInMillis
    }

    /**
     * Only the two pickers change this value (DateListener and TimeListener do the same). Confirm
     * reads it as it stands.
     */
    @JvmField
    var selectedTimeMillis: Long = initialTimeMillis

    /**
     * 显示日期选择器
     */
    private fun showDatePicker() {
        val c = Calendar.getInstance().apply { timeInMillis = selectedTimeMillis }
        DatePickerDialog(context, { _, year, month, day ->
            val newCal = Calendar.getInstance().apply {
                // Starts from the current selection so only the date changes and the chosen hour
                // and minute are kept.
                timeInMillis = selectedTimeMillis
                set(year, month, day)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            selectedTimeMillis = newCal.timeInMillis
            refreshDateTimeLabels()
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).apply {
            // show() must run first because the picker's buttons do not exist until then.
            show()
            (getButton(DialogInterface.BUTTON_POSITIVE))?.text = "确定"
            (getButton(DialogInterface.BUTTON_NEGATIVE))?.text = "取消"
        }
    }

    /**
     * 显示时间选择器
     */
    private fun showTimePicker() {
        val c = Calendar.getInstance().apply { timeInMillis = selectedTimeMillis }
        TimePickerDialog(context, { _, hour, minute ->
            val newCal = Calendar.getInstance().apply {
                // Starts from the current selection so the chosen date is kept and only hour and
                // minute change.
                timeInMillis = selectedTimeMillis
                set(Calendar.HOUR_OF_DAY, hour)
                set(Calendar.MINUTE, minute)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            selectedTimeMillis = newCal.timeInMillis
            refreshDateTimeLabels()
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).apply {
            show()
            (getButton(DialogInterface.BUTTON_POSITIVE))?.text = "确定"
            (getButton(DialogInterface.BUTTON_NEGATIVE))?.text = "取消"
        }
    }

    /**
     * 刷新 TextView 中的日期/时间显示
     */
    fun refreshDateTimeLabels() {
        val cal = Calendar.getInstance().apply { timeInMillis = selectedTimeMillis }
        val year = cal.get(Calendar.YEAR)
        // Calendar months count from 0, so March comes back as 2 and is shown as 03.
        val month = cal.get(Calendar.MONTH) + 1
        val day = cal.get(Calendar.DAY_OF_MONTH)
        val hour = cal.get(Calendar.HOUR_OF_DAY)
        val minute = cal.get(Calendar.MINUTE)
        binding.alarmDateText.text = String.format(Locale.getDefault(), "%04d-%02d-%02d", year, month, day)
        binding.alarmTimeText.text = String.format(Locale.getDefault(), "%02d:%02d", hour, minute)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before setContentView, which installs the window decor.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding = AgreementBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        // 宽度为屏幕宽度的 80%
        val screenWidth = context.resources.displayMetrics.widthPixels
        // On a screen 1080 px wide the dialog gets 864 px, with height wrapping its content.
        val targetWidth = (screenWidth * 0.8).toInt()
        window?.setLayout(targetWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        // 图标与文案
        if (alarmTimeMillis != null) {
            // 显示铃铛图标
            binding.iconText.text = "🔔"
            binding.statusHintText.text = "当前已设置提醒"
            // Both branches use the same background, so only the icon and status text show whether
            // an alarm exists.
            binding.statusHintText.background = context.getDrawable(R.color.background_card)
        } else {
            // 显示闹钟图标
            binding.iconText.text = "⏰"
            binding.statusHintText.text = "当前未设置提醒"
            binding.statusHintText.background = context.getDrawable(R.color.background_card)
        }
        // 初始化日期/时间文本
        refreshDateTimeLabels()

        // 提示文本
        if (hasExistingReminderToday) {
            // A reminder already set today gives a red warning, otherwise an amber suggestion.
            binding.hintLayout.setBackgroundColor(Color.parseColor("#FFF5F5"))
            binding.hintIcon.imageTintList = ColorStateList.valueOf(Color.parseColor("#FF0000"))
            binding.hintText.text = "当前日历已经设置过提醒"
            binding.hintText.setTextColor(Color.parseColor("#CC0000"))
        } else {
            binding.hintLayout.setBackgroundColor(Color.parseColor("#FFF9E6"))
            binding.hintIcon.imageTintList = ColorStateList.valueOf(Color.parseColor("#FFA500"))
            binding.hintText.text = "若有必要建议将提醒时间提前"
            binding.hintText.setTextColor(Color.parseColor("#E65100"))
        }

        // 点击日期/时间文本或编辑按钮时打开对应选择器
        binding.alarmDateText.setOnClickListener { showDatePicker() }
        binding.editDateButton.setOnClickListener { showDatePicker() }
        binding.alarmTimeText.setOnClickListener { showTimePicker() }
        binding.editTimeButton.setOnClickListener { showTimePicker() }

        // 按钮事件
        binding.confirmButton.setOnClickListener {
            // The first argument is the displayed date label, not the time text, while the time
            // comes from selectedTimeMillis.
            onConfirm(binding.alarmDateText.text.toString(), selectedTimeMillis)
            dismiss()
        }
        binding.cancelButton.setOnClickListener {
            // When no reminder exists today, cancel just dismisses without calling onCancel.
            if (hasExistingReminderToday && onCancel != null) {
                onCancel.invoke()
            }
            dismiss()
        }
        binding.closeButton.setOnClickListener {
            // Close always dismisses without calling either callback.
            dismiss()
        }
    }
}
