/*
 * Serves two result registrations in one class, chosen by callbackKind. Kind 0 receives a
 * permission request's map of permission to granted flag; any other kind receives the file
 * picker's ActivityResult. The casts are unchecked, so pairing a kind with the wrong result type
 * throws ClassCastException.
 */
package app.document.async

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.consent.dialog.PermissionType
import app.update.AppHelper
import com.seltalix.app.R
import com.seltalix.app.ui.document.DocumentFilePickActivity

/**
 * 文件选择回调（合并权限回调 + Activity Result 回调）
 */
internal class DocumentPickCallback(
    private val activity: DocumentFilePickActivity,
    private val callbackKind: Int
) : ActivityResultCallback<Any?> {

    override fun onActivityResult(result: Any?) {
        when (callbackKind) {
            0 -> {
                // 权限申请结果回调
                @Suppress("UNCHECKED_CAST")
                val map = result as Map<String, Boolean>
                // The toast and dialog appear only when no permission was granted, which also
                // holds for an empty map. Picking continues in every case.
                if (map.values.none { it }) {
                    Toast.makeText(activity, R.string.document_pick_permission_denied, Toast.LENGTH_SHORT).show()
                    AppHelper.showPermissionDialog(activity, PermissionType.STORAGE, null)
                }
                activity.continuePick()
            }
            else -> {
                // Activity Result 回调（文件选择器）
                val actRes = result as ActivityResult
                // On RESULT_OK with a URI, the URI is returned to the caller with read permission
                // and the screen closes. A cancel, or a result with no URI, leaves the screen open
                // and sets no result.
                if (actRes.resultCode == Activity.RESULT_OK) {
                    actRes.data?.data?.let { uri ->
                        val resultIntent = Intent().apply {
                            data = uri
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        activity.setResult(Activity.RESULT_OK, resultIntent)
                        activity.finish()
                    }
                }
            }
        }
    }
}
