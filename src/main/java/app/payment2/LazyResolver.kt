/*
 * Works as a zero-argument function that resolves an object from Koin on each invoke. Modes 0, 3,
 * 6 and 9 fetch SecurePreferences; 1, 5 and 8 fetch QuickNoteApiService; 2 fetches ConfigManager;
 * and 4 and 7 fetch EventReporter. Each of these goes through the owner's getKoin() with the
 * stored qualifier and parameters. Any other mode treats owner as a Class and resolves it through
 * KoinJavaComponent.
 */
package app.payment2

import android.content.ComponentCallbacks
import app.auth.EventReporter
import app.quota.SecurePreferences
import app.remoteconfig.ConfigManager
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.java.KoinJavaComponent
import com.seltalix.app.data.api.QuickNoteApiService
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

// mode picks which class is resolved for the owner.
class LazyResolver(
    @JvmField val owner: Any?,
    @JvmField val qualifier: Qualifier?,
    @JvmField val parameters: ParametersDefinition?,
    @JvmField val mode: Int,
) : Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? {
        return when (mode) {
            // Every numbered mode casts owner to ComponentCallbacks, so any other owner type
            // throws ClassCastException here.
            0, 3, 6, 9 -> (owner as ComponentCallbacks).getKoin().get(SecurePreferences::class, qualifier, parameters)
            1, 5, 8 -> (owner as ComponentCallbacks).getKoin().get(QuickNoteApiService::class, qualifier, parameters)
            2 -> (owner as ComponentCallbacks).getKoin().get(ConfigManager::class, qualifier, parameters)
            4, 7 -> (owner as ComponentCallbacks).getKoin().get(EventReporter::class, qualifier, parameters)
            else -> KoinJavaComponent.get<Any?>(owner as Class<*>, qualifier, parameters)
        }
    }
}
