/*
 * Wraps a Koin lookup in a no-argument function: the index picks which service invoke fetches from
 * the given component's container, and the result comes back as Any for the caller to cast.
 */
package app.viewmodel

import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.repository.AuthRepository
import app.quota.QuotaManager
import app.quota.SecurePreferences
import app.remoteconfig.ConfigManager
import org.koin.core.component.KoinComponent

internal class DependencyResolver(private val _scope: KoinComponent, private val _index: Int) : () -> Any {
    override fun invoke(): Any {
        // Indices 0, 2, 4 and 8 all give the API service, and 3, 5 and 9 the secure preferences;
        // any index outside 0–9, negatives included, yields ConfigManager.
        return when (_index) {
            0 -> _scope.getKoin().get<QuickNoteApiService>()
            1 -> _scope.getKoin().get<QuickNoteDatabase>()
            2 -> _scope.getKoin().get<QuickNoteApiService>()
            3 -> _scope.getKoin().get<SecurePreferences>()
            4 -> _scope.getKoin().get<QuickNoteApiService>()
            5 -> _scope.getKoin().get<SecurePreferences>()
            6 -> _scope.getKoin().get<AuthRepository>()
            7 -> _scope.getKoin().get<QuotaManager>()
            8 -> _scope.getKoin().get<QuickNoteApiService>()
            9 -> _scope.getKoin().get<SecurePreferences>()
            else -> _scope.getKoin().get<ConfigManager>()
        }
    }
}
