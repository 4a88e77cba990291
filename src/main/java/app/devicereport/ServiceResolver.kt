/*
 * Maps an integer index to one Koin-registered service and serves as the initializer of a
 * synchronized lazy, so each caller picks its dependency by number. The when groups indices by
 * service type, and any index not listed, including negatives, falls to EventReporter.
 */
package app.devicereport

import android.content.ComponentCallbacks
import app.auth.EventReporter
import app.auth.ServiceContainer
import app.quota.SecurePreferences
import app.quota.QuotaManager
import app.remoteconfig.ConfigManager
import org.koin.android.ext.android.getKoin
import com.seltalix.app.data.api.QuickNoteApiService

class ServiceResolver(
    private val owner: ComponentCallbacks,
    private val index: Int,
) : () -> Any? {
    /**
     * The result is typed Any, so callers cast it to the type their index maps to; a mismatched
     * index fails with ClassCastException at that cast.
     */
    override fun invoke(): Any? = when (index) {
        0, 1, 6, 21,
        24,
            -> owner.getKoin().get<Any>(ConfigManager::class, null, null)
        4, 5, 8,
        10,
        13,
        19,
        22,
        25,
            -> owner.getKoin().get<Any>(SecurePreferences::class, null, null)
        7,
        12,
        14,
            -> owner.getKoin().get<Any>(QuotaManager::class, null, null)
        9,
        11,
        15,
        16,
        17,
        18,
        23,
        26,
            -> owner.getKoin().get<Any>(QuickNoteApiService::class, null, null)
        28,
            -> owner.getKoin().get<Any>(ServiceContainer::class, null, null)
        else -> owner.getKoin().get<Any>(EventReporter::class, null, null)
    }
}
