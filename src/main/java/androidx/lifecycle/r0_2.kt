/*
 * Bundles several zero-argument actions into one class, chosen by the kind number and applied to
 * target, which each branch casts to the type it expects. Kinds 0 to 2 build and return an object.
 * Any other kind runs a screen-level side effect through runAction and returns Unit.
 */
package androidx.lifecycle

import android.content.Intent
import android.database.sqlite.SQLiteOpenHelper
import com.seltalix.app.ui.auth.CodeLoginActivity
import com.seltalix.app.ui.auth.LoginActivity
import com.seltalix.app.ui.document.DocumentAnalysisProgressActivity
import com.seltalix.app.ui.membership.MembershipActivity
import com.seltalix.app.ui.payment.PaymentActivity
import helpers.AppHelpers
import launch.LaunchTarget
import sqlitehelper.DatabaseOpenHelper
import sqlitehelper.OpenHelperConfig
import todo.TodoFragment
import util.Extensions
import java.io.File

class r0_2(@JvmField val kind: Int, @JvmField val target: Any?) : () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            // This serves as the initializer of the lazy view model in s0_2, so it runs only when
            // that lazy value is first read.
            0 -> return Extensions.savedStateHandlesViewModel(target as e1_2)
            1 -> return androidx.room.k0_2.`access$createNewStatement`(target as androidx.room.k0_2)
            2 -> {
                val config = target as OpenHelperConfig
                val helper: SQLiteOpenHelper
                // A null name cannot form a file path, so only named databases with the flag move:
                // name notes.db becomes the absolute path of notes.db inside noBackupFilesDir, and
                // otherwise the name is passed through unchanged.
                if (config.name != null && config.useNoBackupDirectory) {
                    // Place the database file in the no-backup directory
                    val file = File(config.context.noBackupFilesDir, config.name)
                    helper = DatabaseOpenHelper(
                        config.context,
                        file.absolutePath,
                        androidx.appcompat.app.t0_2(22, null),
                        config.callback,
                        config.allowDataLossOnRecovery
                    )
                } else {
                    helper = DatabaseOpenHelper(
                        config.context,
                        config.name,
                        androidx.appcompat.app.t0_2(22, null),
                        config.callback,
                        config.allowDataLossOnRecovery
                    )
                }
                // The setting is applied to whichever helper was built, so the write-ahead logging
                // choice holds on both paths before the helper is returned.
                helper.setWriteAheadLoggingEnabled(config.writeAheadLoggingEnabled)
                return helper
            }
            else -> {
                runAction()
                return Unit
            }
        }
    }

    fun runAction() {
        when (kind) {
            3 -> {
                (target as CodeLoginActivity).startWeChatLogin()
            }
            4 -> {
                (target as LoginActivity).startWeChatLogin()
            }
            5 -> {
                val context = target as DocumentAnalysisProgressActivity
                context.startActivity(Intent(context, MembershipActivity::class.java))
            }
            6 -> {
                val fragment = target as TodoFragment
                fragment.pendingTodo = null
                // requireContext throws IllegalStateException if the fragment is not attached, and
                // pendingTodo is already cleared before that call.
                val context = fragment.requireContext()
                AppHelpers.openTarget(context, LaunchTarget.CALENDAR, null)
            }
            else -> {
                val activity = target as PaymentActivity
                // Not logged in: send the user to the login screen
                if (!activity.getUserSession().isLoggedIn()) {
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                    // Finishing takes the payment screen off the back stack, so going back from
                    // login does not return to it; a logged-in user stays here and nothing
                    // happens.
                    activity.finish()
                }
            }
        }
    }
}
