/*
 * Routes activity results and bottom-navigation events back into DocumentAnalysisActivityNew, with
 * requestCode choosing the branch in onActivityResult and invoke. Code 0 expects a picker
 * ActivityResult, and any other code expects a Boolean capture flag. Both branches end in
 * handleSelectedFile with a content Uri. Selecting a tab toggles the home views against the
 * fragment container, and both selection and reselection post a DocumentActionRunnable to the
 * bottom bar.
 */
package app.document.async

import android.app.Activity
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.content.FileProvider
import com.google.android.material.navigation.NavigationBarView
import com.seltalix.app.ui.profile.PersonalCenterFragment
import com.seltalix.app.R
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew

class DocumentAnalysisCallback(val activity: DocumentAnalysisActivityNew, val requestCode: Int) :
    ActivityResultCallback<Any?>, NavigationBarView.OnItemSelectedListener, NavigationBarView.OnItemReselectedListener, () -> Unit {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Posting runs DocumentActionRunnable with code 3 on a later pass of the main loop rather
        // than inside this handler, and it is queued for every item, including ones this method
        // answers false to.
        activity.binding.bottomNavigation.post(DocumentActionRunnable(activity, 3))
        return when (item.itemId) {
            R.id.nav_home -> {
                activity.eventTracker.track("点击导航-首页", "DocumentAnalysisActivityNew", userId = activity.authManager.getUserId())
                activity.binding.scrollHome.visibility = View.VISIBLE
                activity.binding.fragmentContainer.visibility = View.GONE
                activity.binding.layoutHome.visibility = View.VISIBLE
                true
            }
            R.id.nav_profile -> {
                activity.eventTracker.track("点击导航-我的", "DocumentAnalysisActivityNew", userId = activity.authManager.getUserId())
                activity.binding.scrollHome.visibility = View.GONE
                activity.binding.fragmentContainer.visibility = View.VISIBLE
                activity.binding.layoutHome.visibility = View.GONE
                // The fragment is replaced only when the container holds something other than
                // PersonalCenterFragment, so selecting the profile tab again keeps the existing
                // instance and its state.
                if (activity.supportFragmentManager.findFragmentById(R.id.fragment_container) !is PersonalCenterFragment) {
                    val transaction = activity.supportFragmentManager.beginTransaction()
                    transaction.replace(R.id.fragment_container, PersonalCenterFragment())
                    transaction.commit()
                }
                true
            }
            else -> false
        }
    }

    override fun onActivityResult(it: Any?) {
        when (requestCode) {
            0 -> {
                // With code 0, a cancelled pick, or a result with no data Uri, is ignored.
                val result = it as ActivityResult
                if (result.resultCode == Activity.RESULT_OK) {
                    val uri = result.data?.data
                    if (uri != null) activity.handleSelectedFile(uri)
                }
            }
            else -> {
                val success = it as Boolean
                if (success) {
                    // cameraPhotoFile has to be set on the activity before the capture starts; if
                    // it is null the successful result is dropped silently.
                    val cameraFile = activity.cameraPhotoFile ?: return
                    // The authority is the package name plus ".fileprovider"; FileProvider throws
                    // if no provider with that authority is configured for the app.
                    val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", cameraFile)
                    val path = cameraFile.absolutePath
                    activity.handleSelectedFile(uri)
                }
            }
        }
    }

    /** Reselecting the current tab only runs the bottom navigation setup again. */
    override fun onNavigationItemReselected(item: MenuItem) {
        activity.binding.bottomNavigation.post(DocumentActionRunnable(activity, 4))
    }

    /** requestCode 3: camera permission granted, take the photo. Any other code: the permission request was cancelled. */
    override fun invoke() {
        if (requestCode == 3) activity.openCamera()
    }
}
