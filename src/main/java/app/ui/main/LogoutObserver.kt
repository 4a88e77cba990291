/*
 * One class serves two LiveData sources. Kind 0 expects a Boolean completion flag, and any other
 * kind expects a String error message; a null or mistyped value throws on the cast. Both branches
 * share the activity's observing flag, so the first qualifying value detaches both observers,
 * clears the view model and observer references, and opens LoginActivity in a fresh task.
 */
package app.ui.main

import android.content.Intent
import android.util.Log
import androidx.lifecycle.Observer
import com.seltalix.app.ui.MainActivity
import com.seltalix.app.ui.auth.LoginActivity

class LogoutObserver(
    private val activity: MainActivity,
    private val kind: Int,
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // A false value means logout is not finished yet and is ignored.
                val isComplete = value as Boolean
                // The observing flag lets only the first outcome tear down and navigate.
                // Later emissions from either source are ignored.
                if (isComplete && !activity.observing) {
                    activity.observing = true
                    // The !! requires both observers to still be set. The flag set just above
                    // keeps any later emission from reaching here after they are nulled.
                    activity.sharedViewModel?.logoutCompleteData?.removeObserver(activity.todoObserver!!)
                    activity.sharedViewModel?.errorMessageData?.removeObserver(activity.folderObserver!!)
                    activity.sharedViewModel = null
                    activity.todoObserver = null
                    activity.folderObserver = null
                    // If the activity is already finishing or destroyed, navigation is skipped,
                    // but the teardown above still happens.
                    if (!activity.isDestroyed && !activity.isFinishing) {
                        val intent = Intent(activity, LoginActivity::class.java).apply {
                            // Clearing the task means Back cannot return to this activity after
                            // logout.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                        activity.startActivity(intent)
                        activity.finish()
                    }
                }
            }
            else -> {
                val errorMessage = value as String
                // An empty message is ignored. A non-empty one is logged, then triggers the same
                // teardown and navigation as a completed logout.
                if (errorMessage.isNotEmpty() && !activity.observing) {
                    activity.observing = true
                    Log.e("MainActivity", "退出失败: $errorMessage")
                    activity.sharedViewModel?.logoutCompleteData?.removeObserver(activity.todoObserver!!)
                    activity.sharedViewModel?.errorMessageData?.removeObserver(activity.folderObserver!!)
                    activity.sharedViewModel = null
                    activity.todoObserver = null
                    activity.folderObserver = null
                    if (!activity.isDestroyed && !activity.isFinishing) {
                        val intent = Intent(activity, LoginActivity::class.java).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                        activity.startActivity(intent)
                        activity.finish()
                    }
                }
            }
        }
    }
}
