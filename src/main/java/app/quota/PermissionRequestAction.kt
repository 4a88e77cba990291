/*
 * Packages a runtime permission request as a () -> Unit callback. The result arrives in the
 * activity's onRequestPermissionsResult under requestCode.
 */
package app.quota

import android.app.Activity
import androidx.core.app.ActivityCompat

/**
 * 请求运行时权限，委托给 ActivityCompat.requestPermissions。
 * requestType 为 0 时请求日历读写权限，否则请求相机权限。
 */
class PermissionRequestAction(
    private val activity: Activity,
    private val requestCode: Int,
    private val requestType: Int
) : () -> Unit {
    override fun invoke() {
        // Any requestType other than 0, negatives included, asks for the camera.
        when (requestType) {
            0 -> ActivityCompat.requestPermissions(
                activity,
                arrayOf("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"),
                requestCode
            )
            else -> ActivityCompat.requestPermissions(activity, arrayOf("android.permission.CAMERA"), requestCode)
        }
    }
}
