package app.consent.dialog

class ActionClickListener(
    private val dialog: TodoAlarmDialog,
    private val mode: Int
) : android.view.View.OnClickListener {

    override fun onClick(v: android.view.View?) {
        when (mode) {
        0,1-> dialog.showDatePicker()
        2,3-> dialog.showTimePicker()
        4,5-> {
                dialog.onCancel?.invoke()
                dialog.dismiss()
            }
            else -> {
                val newTime = dialog.selectedTimeMillis
                // Confirm learns whether the chosen millis differ from the starting value.
                val hasChanged = newTime != dialog.initialTimeMillis
                dialog.onConfirm(newTime, hasChanged)
                dialog.dismiss()
            }
        }
    }
}
