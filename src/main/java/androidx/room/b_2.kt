/*
 * A one-argument callback whose branch is chosen by a_4, with b holding the captured object that
 * branch needs and o the call argument. The branches call m on o with string b, set up dependency
 * modules for the application, return a picked document's uri to the picking activity, or show a
 * quota log remark in a dialog. Branch 0 returns null and the others return Unit.
 */
package androidx.room

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import com.seltalix.app.SeltaLixApplication
import com.seltalix.app.data.api.QuotaUsageLogResponse
import com.seltalix.app.ui.document.DocumentFilePickActivity
import com.seltalix.app.ui.quota.QuotaDetailActivity
import di.DiModules
import app.quota.DocumentFileItem
import app.document.async.DocumentCategoryFragment
import documentpick.DocumentFilePickHost
import kotlin.jvm.internal.Lambda

class b_2(@JvmField val a_4: Int, @JvmField val b: Any?) : Lambda<Any?>(1), (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        return when (a_4) {
            0 -> {
                val db = o as g1.b_2
                db.m(b as String)
                null
            }
            1 -> {
                val koinApplication = o as s5.b_2
                val application = b as SeltaLixApplication
                val logger = koinApplication.a_4.c
                val level = y5.b_2.INFO
                val enabled = logger.b(level)
                val koin = koinApplication.a_4
                // The startup line is logged only when both loggers accept INFO.
                if (enabled && koin.c.b(level)) {
                    y5.a.a(level, "[init] declare Android Context")
                }
                // The context module is built from the application with flag 0 when it is an
                // Application and 1 otherwise, and registered with override allowed.
                if (application is Application) {
                    koin.a(listOf(l5.a.r0(r5.b_2(application, 0))), true)
                } else {
                    koin.a(listOf(l5.a.r0(r5.b_2(application, 1))), true)
                }
                val module = DiModules.module
                val modules = listOf(module)
                val timed = koin.c.b(level)
                val allowOverride = koinApplication.b
                // When INFO is enabled the load is timed: the nanoTime difference divided by 1E06
                // gives milliseconds, so 2,500,000 ns becomes 2.5, and the size of koin.b.c is
                // reported as the definition count.
                if (timed) {
                    val start = System.nanoTime()
                    koin.a(modules, allowOverride)
                    val end = System.nanoTime()
                    val duration = Pair(Unit, (end - start) / 1E06).second
                    val message = "loaded " + (koin.b.c as Map<*, *>).size + " definitions in " + duration + " ms"
                    y5.a.a(level, message)
                } else {
                    koin.a(modules, allowOverride)
                }
                Unit
            }
            2 -> {
                val item = o as DocumentFileItem
                val host = (b as DocumentCategoryFragment).f() as? DocumentFilePickHost
                // Nothing happens when the fragment's f() is not a DocumentFilePickHost.
                if (host != null) {
                    val uri = item.uri
                    val activity = host as DocumentFilePickActivity
                    // The read grant lets whoever receives the result open the uri.
                    val intent = Intent().apply {
                        data = uri
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                }
                Unit
            }
            else -> {
                val log = o as QuotaUsageLogResponse
                val activity = b as QuotaDetailActivity
                AlertDialog.Builder(activity)
                    .setTitle("备注")
                    .setMessage(log.remark ?: "")
                    .setPositiveButton("确定", null)
                    .show()
                Unit
            }
        }
    }
}
