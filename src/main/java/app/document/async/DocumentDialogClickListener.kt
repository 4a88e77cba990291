/*
 * Handles taps in the document-source dialog. Each tap dismisses the dialog first, then opens the
 * album, the camera path or the file picker, depending on the action code passed in. The camera
 * path checks the camera permission. It either runs the granted callback right away or shows an
 * explanation dialog that carries the request, denial and launch actions.
 */
package app.document.async

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.consent.dialog.PermissionRequestDialog
import app.quota.ActivityLaunchAction
import app.quota.PermissionRequestAction
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew
import com.seltalix.app.ui.document.DocumentFilePickActivity

class DocumentDialogClickListener(
    private val dialog: AlertDialog,
    private val activity: DocumentAnalysisActivityNew,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                dialog.dismiss()
                activity.selectFromAlbum()
            }
            1 -> {
                dialog.dismiss()
                activity.selectFromAlbum()
            }
            2 -> {
                dialog.dismiss()
                // Both callbacks are built up front, but the denied one is only handed to the
                // explanation dialog.
                val onPermissionGranted = DocumentAnalysisCallback(activity, 3)
                val onPermissionDenied = DocumentAnalysisCallback(activity, 4)
                // 0 is PackageManager.PERMISSION_GRANTED, so the callback runs without asking
                // again.
                if (ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") == 0) {
                    onPermissionGranted.invoke()
                } else {
                    // 未授权时先说明用途再申请相机权限
                    PermissionRequestDialog(
                        activity,
                        "为了确保您在使用时能够扫描和识别文档，\"小觅快读\"需要申请相机权限",
                        PermissionRequestAction(activity, 10002, 1),
                        onPermissionDenied,
                        ActivityLaunchAction(activity, 2),
                        ActivityLaunchAction(activity, 3)
                    ).show()
                }
            }
            else -> {
                // Any code other than 0, 1 or 2 falls through to the file picker activity, whose
                // result comes back through the activity's launcher.
                dialog.dismiss()
                activity.filePickerLauncher.launch(Intent(activity, DocumentFilePickActivity::class.java))
            }
        }
    }
}
