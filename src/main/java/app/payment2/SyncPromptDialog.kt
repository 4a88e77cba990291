/*
 * Decides, from the sync-settings response, whether to show a sync prompt dialog or to finish the
 * activity. A failed response, missing settings, or settings with recording or document sync
 * already on all end the activity unless resumed is set. Otherwise it sets resumed and builds a
 * transparent-background dialog at 85% of the screen width. Its two buttons and its dismissal are
 * then wired to listeners.
 */
package app.payment2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import app.ui.main.DismissListener
import app.ui.widget.AppUtils
import com.google.android.material.button.MaterialButton
import com.seltalix.app.R
import com.seltalix.app.data.api.UserSyncSettingsResponse
import com.seltalix.app.data.remote.dto.ApiResponse
import com.seltalix.app.ui.payment.PaymentActivity
import retrofit2.Response

fun PaymentActivity.showSyncPrompt(response: Response<ApiResponse<UserSyncSettingsResponse>>) {
        if (!response.isSuccessful || response.body()?.isSuccess != true) {
            if (!resumed) finish()
            return
        }

        val settings = response.body()?.data
        if (settings == null) {
            if (!resumed) finish()
            return
        }

        if (settings.syncRecordingFiles || settings.syncDocumentFiles) {
            if (!resumed) finish()
            return
        }

        // This check runs only after the settings checks. A finishing or destroyed activity cannot
        // host a dialog, so it finishes whatever resumed holds.
        if (isFinishing || isDestroyed) {
            finish()
            return
        }

        // Keeps the other paths from finishing the activity while the prompt is shown
        resumed = true

        val dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_sync_prompt, null)
        val screenWidth = resources.displayMetrics.widthPixels
        // For example, a screen 1080 pixels wide gives 1080 * 0.85 = 918 pixels.
        val dialogWidth = (screenWidth * 0.85f).toInt()

        dialogLayout.minimumWidth = dialogWidth
        val params = dialogLayout.layoutParams
        // A view inflated with a null parent usually has no layout params, so they are created
        // here.
        if (params == null) {
            AppUtils.setLayoutSize(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT, dialogLayout)
        } else {
            params.width = dialogWidth
            dialogLayout.layoutParams = params
        }

        val alertDialog = AlertDialog.Builder(this)
            .setView(dialogLayout)
            .setCancelable(true)
            .create()

        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // Both buttons get the dialog and the activity, with code 0 for yes and 1 for later.
        dialogLayout.findViewById<MaterialButton>(R.id.btn_yes)!!.setOnClickListener(PaymentDismissListener(alertDialog, this, 0))
        dialogLayout.findViewById<MaterialButton>(R.id.btn_later)!!.setOnClickListener(PaymentDismissListener(alertDialog, this, 1))
        alertDialog.setOnDismissListener(DismissListener(this, 1))

        alertDialog.show()
        // This sizes the dialog's window itself to the same width, in addition to the content
        // view.
        alertDialog.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
