/*
 * Maps an integer action code to a UI action on the document analysis screen, run whenever this ()
 * -> Unit callback is invoked.
 */
package app.document.async

import android.content.Intent
import app.consent.dialog.PermissionType
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew
import com.seltalix.app.ui.membership.MembershipActivity
import app.update.AppHelper

/** Runs the click action selected by [action]; unknown actions ask for the camera permission. */
class ClickActionLambda(private val activity: DocumentAnalysisActivityNew, private val action: Int) : () -> Unit {
    override fun invoke() {
        when (action) {
            // Codes 0 and 3 both open the file picker.
            0, 3 -> DocumentAnalysisActivityNew.openFilePicker(activity)
            // Code 1, like any code outside 0 to 3, shows the camera permission dialog.
            1 -> AppHelper.showPermissionDialog(activity, PermissionType.CAMERA, null)
            // Code 2 opens MembershipActivity through an explicit Intent.
            2 -> activity.startActivity(Intent(activity, MembershipActivity::class.java))
            else -> AppHelper.showPermissionDialog(activity, PermissionType.CAMERA, null)
        }
    }
}
