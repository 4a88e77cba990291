package app.ui.main

import com.seltalix.app.ui.MainActivity
import app.quota.AbnormalQuotaSyncTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Coroutine that runs the abnormal quota sync in the background, then dismisses the progress dialog.
 */
class QuotaSyncCoroutine(
    private val activity: MainActivity
) {
    suspend operator fun invoke() {
        try {
            val quotaMgr = activity.quotaManager
            // The sync runs on the IO dispatcher so execute() does not block the caller's thread.
            withContext(Dispatchers.IO) {
                AbnormalQuotaSyncTask(quotaMgr).sync()
            }
        } finally {
            // This runs even when the sync throws, so the dialog is always dismissed and the
            // warning flag is set.
            activity.dismissProgressDialog()
            if (!activity.quotaWarningShown) {
                activity.quotaWarningShown = true
            }
        }
    }
}
