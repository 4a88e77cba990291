/*
 * Button listener for PermissionRequestDialog: mode 0 runs the optional onCancel, any other mode
 * runs onConfirm, and both then dismiss the dialog.
 */
package app.consent.dialog

class DialogButtonClickListener(
    private val dialog: PermissionRequestDialog,
    private val mode: Int
) : android.view.View.OnClickListener {

    override fun onClick(v: android.view.View?) {
        when (mode) {
            0 -> {  // btn_cancel
                dialog.onCancel?.invoke()
                dialog.dismiss()
            }
            else -> {  // btn_confirm
                dialog.onConfirm()
                dialog.dismiss()
            }
        }
    }
}
