/*
 * Dispatches progress-screen taps by a fixed kind code to retry, close, refresh, or the membership
 * consent flow.
 */
package app.document.async

import android.content.Intent
import android.view.View
import app.consent.dialog.ConsentDialog
import com.seltalix.app.ui.document.DocumentAnalysisProgressActivity
import com.seltalix.app.ui.membership.MembershipActivity

class ProgressClickListener(val activity: DocumentAnalysisProgressActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Kinds 2, 3, 5 and any unlisted value all call refreshAnalysisState.
        when (kind) {
            0 -> activity.retryNoteAnalysis()
            1 -> activity.finish()
            2 -> activity.refreshAnalysisState()
            3 -> activity.refreshAnalysisState()
            // The dialog receives a lambda that opens MembershipActivity. When that lambda runs is
            // decided by ConsentDialog.
            4 -> ConsentDialog(activity) { activity.startActivity(Intent(activity, MembershipActivity::class.java)) }.show()
            5 -> activity.refreshAnalysisState()
            else -> activity.refreshAnalysisState()
        }
    }
}
