/*
 * Collects Koin definition lambdas, one per dependency, each taking the scope and ignoring its
 * ParametersHolder. Definitions take the Android context from the scope and fetch
 * QuickNoteDatabase, QuickNoteApiService or SecurePreferences with scope.get. Whichever of those a
 * definition asks for must therefore be registered in the same graph before that definition is
 * created. The lambdas here only construct objects and keep no state of their own.
 */
package app.di2

import app.auth.UserRepository2
import app.auth.ServiceContainer
import app.auth.EventReporter
import app.quota.QuotaManager
import app.quota.SecurePreferences
import app.remoteconfig.ConfigManager
import com.seltalix.app.data.api.QuickNoteApiService
import com.seltalix.app.data.local.QuickNoteDatabase
import com.seltalix.app.data.repository.impl.AuthRepositoryImpl
import com.seltalix.app.data.repository.impl.DocumentRepositoryImpl
import com.seltalix.app.data.repository.impl.NoteRepositoryImpl
import com.seltalix.app.data.repository.impl.UserRepositoryImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * 各依赖的单例定义
 */
object ServiceDefinitions {
    /**
     * Needs the database, the API service and SecurePreferences all resolvable. Each is looked up
     * by class with no qualifier, so the unqualified definition of each type is the one used.
     */
    val userRepository2Def: (Scope, ParametersHolder) -> UserRepository2 = { scope, _ ->
        UserRepository2(
            context = scope.androidContext(),
            database = scope.get(QuickNoteDatabase::class, null, null) as QuickNoteDatabase,
            apiService = scope.get(QuickNoteApiService::class, null, null) as QuickNoteApiService,
            tokenManager = scope.get(SecurePreferences::class, null, null) as SecurePreferences
        )
    }

    /**
     * The four repository implementations are built with no arguments and take nothing from the
     * scope.
     */
    val authRepoDef: (Scope, ParametersHolder) -> AuthRepositoryImpl = { scope, _ ->
        AuthRepositoryImpl()
    }

    val noteRepoDef: (Scope, ParametersHolder) -> NoteRepositoryImpl = { scope, _ ->
        NoteRepositoryImpl()
    }

    val docRepoDef: (Scope, ParametersHolder) -> DocumentRepositoryImpl = { scope, _ ->
        DocumentRepositoryImpl()
    }

    val userRepoDef: (Scope, ParametersHolder) -> UserRepositoryImpl = { scope, _ ->
        UserRepositoryImpl()
    }

    /**
     * Unlike UserRepository2, the container gets no database.
     */
    val serviceContainerDef: (Scope, ParametersHolder) -> ServiceContainer = { scope, _ ->
        ServiceContainer(
            context = scope.androidContext(),
            apiService = scope.get(QuickNoteApiService::class, null, null) as QuickNoteApiService,
            tokenManager = scope.get(SecurePreferences::class, null, null) as SecurePreferences
        )
    }

    /**
     * EventReporter and ConfigManager depend only on the context and the API service, so they can
     * be created once the API definition is registered.
     */
    val eventReporterDef: (Scope, ParametersHolder) -> EventReporter = { scope, _ ->
        EventReporter(
            context = scope.androidContext(),
            apiService = scope.get(QuickNoteApiService::class, null, null) as QuickNoteApiService
        )
    }

    val configManagerDef: (Scope, ParametersHolder) -> ConfigManager = { scope, _ ->
        ConfigManager(
            context = scope.androidContext(),
            apiService = scope.get(QuickNoteApiService::class, null, null) as QuickNoteApiService
        )
    }

    /**
     * SecurePreferences (the auth store) needs only the context. It must be resolvable in the scope whenever
     * UserRepository2, ServiceContainer or the API service is created.
     */
    val authStoreDef: (Scope, ParametersHolder) -> SecurePreferences = { scope, _ ->
        SecurePreferences.getInstance(
            context = scope.androidContext()
        )
    }

    val quotaManagerDef: (Scope, ParametersHolder) -> QuotaManager = { scope, _ ->
        QuotaManager(
            context = scope.androidContext()
        )
    }
}
