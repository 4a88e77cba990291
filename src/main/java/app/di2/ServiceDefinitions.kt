package app.di2

import app.auth.UserRepository2
import app.auth.ServiceContainer
import app.auth.EventReporter
import app.quota.QuotaManager
import app.quota.AuthStore
import app.remoteconfig.ConfigManager
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.repository.impl.AuthRepositoryImpl
import com.seltalix.app.data.repository.impl.DocumentRepositoryImpl
import com.seltalix.app.data.repository.impl.NoteRepositoryImpl
import com.seltalix.app.data.repository.impl.UserRepositoryImpl
import scope.cleanup.b_2

/**
 * 各依赖的单例定义
 */
object ServiceDefinitions {
    /**
     * Every definition ignores its second argument. Dependencies are looked up by class through
     * scope.a, and each result is cast, so a registration of another type fails with
     * ClassCastException.
     */
    val userRepository2Def: (b_2, a6.a) -> UserRepository2 = { scope, _ ->
        UserRepository2(
            context = l5.a.f(scope),
            db = scope.a(null, QuickNoteDatabase::class, null) as QuickNoteDatabase,
            apiService = scope.a(null, QuickNoteApiService::class, null) as QuickNoteApiService,
            authStore = scope.a(null, AuthStore::class, null) as AuthStore
        )
    }

    /**
     * The four repository implementations take nothing from the scope.
     */
    val authRepoDef: (b_2, a6.a) -> AuthRepositoryImpl = { scope, _ ->
        AuthRepositoryImpl()
    }

    val noteRepoDef: (b_2, a6.a) -> NoteRepositoryImpl = { scope, _ ->
        NoteRepositoryImpl()
    }

    val docRepoDef: (b_2, a6.a) -> DocumentRepositoryImpl = { scope, _ ->
        DocumentRepositoryImpl()
    }

    val userRepoDef: (b_2, a6.a) -> UserRepositoryImpl = { scope, _ ->
        UserRepositoryImpl()
    }

    val serviceContainerDef: (b_2, a6.a) -> ServiceContainer = { scope, _ ->
        ServiceContainer(
            context = l5.a.f(scope),
            apiService = scope.a(null, QuickNoteApiService::class, null) as QuickNoteApiService,
            authStore = scope.a(null, AuthStore::class, null) as AuthStore
        )
    }

    val eventReporterDef: (b_2, a6.a) -> EventReporter = { scope, _ ->
        EventReporter(
            context = l5.a.f(scope),
            apiService = scope.a(null, QuickNoteApiService::class, null) as QuickNoteApiService
        )
    }

    val configManagerDef: (b_2, a6.a) -> ConfigManager = { scope, _ ->
        ConfigManager(
            context = l5.a.f(scope),
            apiService = scope.a(null, QuickNoteApiService::class, null) as QuickNoteApiService
        )
    }

    /**
     * AuthStore needs only the context. It must be resolvable in the scope whenever
     * UserRepository2, ServiceContainer or the API service is created.
     */
    val authStoreDef: (b_2, a6.a) -> AuthStore = { scope, _ ->
        AuthStore(
            context = l5.a.f(scope)
        )
    }

    val quotaManagerDef: (b_2, a6.a) -> QuotaManager = { scope, _ ->
        QuotaManager(
            context = l5.a.f(scope)
        )
    }
}
