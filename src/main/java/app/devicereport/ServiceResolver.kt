package app.devicereport

import android.content.ComponentCallbacks
import app.auth.EventReporter
import app.auth.ServiceContainer
import app.quota.AuthStore
import app.quota.QuotaManager
import app.remoteconfig.ConfigManager
import com.bumptech.glide.koinOf
import com.seltalix.app.data.api.QuickNoteApiService

/**
 * Resolves one Koin dependency by a fixed index and serves as the initializer of a lazy. Several
 * indices map to the same type.
 */
class ServiceResolver(
    private val owner: ComponentCallbacks,
    private val index: Int,
) : () -> Any? {
    /**
     * Any index not listed, including negatives, yields EventReporter.
     */
    override fun invoke(): Any? = when (index) {
        0, 1, 6, 21,
        24,
            -> koinOf(owner).get(null, ConfigManager::class, null)
        4, 5, 8,
        10,
        13,
        19,
        22,
        25,
            -> koinOf(owner).get(null, AuthStore::class, null)
        7,
        12,
        14,
            -> koinOf(owner).get(null, QuotaManager::class, null)
        9,
        11,
        15,
        16,
        17,
        18,
        23,
        26,
            -> koinOf(owner).get(null, QuickNoteApiService::class, null)
        28,
            -> koinOf(owner).get(null, ServiceContainer::class, null)
        else -> koinOf(owner).get(null, EventReporter::class, null)
    }
}
