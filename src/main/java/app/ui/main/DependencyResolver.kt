/*
 * Resolves one of several app services from Koin by a fixed integer index, so a caller can hold a
 * lazy no-argument factory instead of a typed lookup. Each branch asks either the root scope
 * directly, with a null qualifier, or the owner's get extension. Many indexes map to the same
 * type: ConfigManager, SecurePreferences, EventReporter, QuotaManager and QuickNoteApiService each
 * appear under several numbers. No state is kept between calls, so every invoke performs a fresh
 * lookup.
 */
package app.ui.main

import app.auth.EventReporter
import com.seltalix.app.data.repository.UserRepository
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.repository.AuthRepository
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import app.quota.QuotaManager
import app.quota.SecurePreferences
import app.remoteconfig.ConfigManager

/**
 * The opt-in is required because scopeRegistry is marked as internal Koin API.
 */
@OptIn(KoinInternalApi::class)
class DependencyResolver(val owner: KoinComponent, val index: Int) : Function0<Any> {

    /**
     * The result is typed Any, so callers must cast to the type that their index resolves to. For
     * example, index 13 returns AuthRepository and index 15 returns UserRepository.
     */
    override fun invoke(): Any = when (index) {
           // This branch and branches 1 to 3 perform the same root-scope lookup as the one-line
           // branches below, only split across local variables.
           0 -> {
               val koin = owner.getKoin()
               val scope = koin.scopeRegistry.rootScope
               val qualifier = null
              scope.get(ConfigManager::class, qualifier)
           }
           1 -> {
               val current = owner.getKoin()
               val scopeRegistry = current.scopeRegistry
               val scope = scopeRegistry.rootScope
               val qualifier = null
              scope.get(SecurePreferences::class, qualifier)
          }
          2 -> {
              val component = owner
              val koin = component.getKoin()
             val scope = koin.scopeRegistry.rootScope
             val qualifier = null
             scope.get(EventReporter::class, qualifier)
         }
         3 -> {
             val ref = owner
             val registry = ref.getKoin()
            val rootScope = registry.scopeRegistry.rootScope
            val qualifier = null
            rootScope.get(ConfigManager::class, qualifier)
        }
        // This goes through the KoinComponent get extension rather than rootScope, so resolution
        // follows the owner's own lookup path.
        4 -> owner.get<EventReporter>()
        5 -> owner.getKoin().scopeRegistry.rootScope.get(qualifier = null, clazz = SecurePreferences::class)
        6 -> owner.getKoin().scopeRegistry.rootScope.get(ConfigManager::class, null)
        7 -> owner.getKoin().scopeRegistry.rootScope.get(SecurePreferences::class, null)
        8 -> owner.get<EventReporter>()
        9 -> owner.getKoin().scopeRegistry.rootScope.get(qualifier = null, clazz = ConfigManager::class)
        10 -> owner.getKoin().scopeRegistry.rootScope.get(ConfigManager::class, null)
        11 -> owner.getKoin().scopeRegistry.rootScope.get(qualifier = null, clazz = ConfigManager::class)
        12 -> owner.get<ConfigManager>()
        13 -> owner.getKoin().scopeRegistry.rootScope.get(AuthRepository::class, null)
        14 -> owner.getKoin().scopeRegistry.rootScope.get(qualifier = null, clazz = SecurePreferences::class)
        15 -> owner.getKoin().scopeRegistry.rootScope.get(UserRepository::class, null)
        16 -> owner.get<QuotaManager>()
        17 -> owner.getKoin().scopeRegistry.rootScope.get(qualifier = null, clazz = QuickNoteApiService::class)
        18 -> owner.get<SecurePreferences>()
        19 -> owner.getKoin().scopeRegistry.rootScope.get(EventReporter::class, null)
        20 -> owner.getKoin().scopeRegistry.rootScope.get(qualifier = null, clazz = QuotaManager::class)
        21 -> owner.get<SecurePreferences>()
        22 -> owner.getKoin().scopeRegistry.rootScope.get(qualifier = null, clazz = QuickNoteApiService::class)
        23 -> owner.get<ConfigManager>()
        24 -> owner.getKoin().scopeRegistry.rootScope.get(EventReporter::class, null)
        25 -> owner.get<QuickNoteApiService>()
        26 -> owner.get<SecurePreferences>()
        27 -> owner.getKoin().scopeRegistry.rootScope.get(QuotaManager::class, null)
        // Index 28, any higher index and any negative index all resolve QuickNoteApiService.
        28 -> owner.getKoin().scopeRegistry.rootScope.get(QuickNoteApiService::class, null)
        else -> owner.getKoin().scopeRegistry.rootScope.get(QuickNoteApiService::class, null)
    }
}
