package app.payment2

import android.content.ComponentCallbacks
import app.auth.EventReporter
import app.quota.AuthStore
import app.remoteconfig.ConfigManager
import app.root.Qualifier
import com.bumptech.glide.f_2
import com.seltalix.app.data.api.QuickNoteApiService
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

// mode picks which class is resolved for the owner.
class LazyResolver(
    @JvmField val owner: Any?,
    @JvmField val qualifier: Qualifier?,
    @JvmField val parameters: Function0<*>?,
    @JvmField val mode: Int,
) : Lambda<Any?>(0), Function0<Any?> {

    /**
     * Modes 0..9 require owner to be a ComponentCallbacks, or the cast throws. Several modes
     * resolve the same class. Any other mode treats owner as a Class.
     */
    override fun invoke(): Any? {
        return when (mode) {
            0, 3, 6, 9 -> f_2.Y(owner as ComponentCallbacks).a(parameters, AuthStore::class, qualifier)
            1, 5, 8 -> f_2.Y(owner as ComponentCallbacks).a(parameters, QuickNoteApiService::class, qualifier)
            2 -> f_2.Y(owner as ComponentCallbacks).a(parameters, ConfigManager::class, qualifier)
            4, 7 -> f_2.Y(owner as ComponentCallbacks).a(parameters, EventReporter::class, qualifier)
            else -> f_2.S(owner as Class<*>, qualifier, parameters)
        }
    }
}
