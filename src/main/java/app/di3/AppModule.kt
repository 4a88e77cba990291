/*
 * Registers the application object in a dependency module as a single instance in the root scope.
 * With type 0 it is registered as Application, with extra lookup keys for Context and Application;
 * otherwise it is registered only as Context. The class is itself a function of Module, so running
 * it as a module block calls invoke, which hands over to defineModule.
 */
package app.di3

import android.app.Application
import android.content.Context
import com.seltalix.app.SeltaLixApplication
import definition.BeanDefinition
import definition.QuotaAvailableContinuation
import bean.definition.InstanceFactory
import bean.definition.SingleInstanceFactory
import module.Module
import app.di.ScopeRegistry
import storage.PreferenceStore
import kotlin.reflect.KClass

/**
 * App 模块
 * 定义全局可用的 Context 和 Application
 */
class AppModule(
    application: SeltaLixApplication,
    val type: Int
) : (Module) -> Unit {
    /**
     * Kept as Context so the Context binding can return it directly; the Application binding casts
     * it back.
     */
    val application: Context = application

    override fun invoke(module: Module) {
        defineModule(module)
    }

    fun defineModule(module: Module) {
        // Type 0 picks the Application registration with extra keys; any other value, negative
        // ones included, takes the Context-only branch.
        when (type) {
            0 -> {
                val definition: BeanDefinition<Application> =
                    BeanDefinition(
                        scopeQualifier = ScopeRegistry.rootQualifier,
                        primaryType = Application::class,
                        definition = { _, _ -> application as Application },
                        secondaryTypes = emptyList()
                    )
                val factory: SingleInstanceFactory<Application> = SingleInstanceFactory(definition)
                module.declare(factory)
                if (module.indexEnabled) {
                    module.bindSecondaryTypes(factory)
                }
                val binder: QuotaAvailableContinuation<Application> = QuotaAvailableContinuation(module, factory)
                val additionalTypes: Array<KClass<*>> = arrayOf(Context::class, Application::class)
                val definition2: BeanDefinition<*> = binder.factory.definition
                // Context and Application are appended to the definition's secondary types, and
                // the loop below also writes a mapping for each, so a lookup by either class
                // reaches this same factory.
                definition2.secondaryTypes += additionalTypes
                // The bound 2 visits exactly the two entries of additionalTypes; adding a type to
                // that array without raising the bound would leave it unmapped.
                for (i: Int in 0 until 2) {
                    val clazz: KClass<*> = additionalTypes[i]
                    val definition3: BeanDefinition<*> = binder.factory.definition
                    val mappingKey: String =
                        PreferenceStore.mappingKey(clazz, definition3.qualifier, definition3.scopeQualifier)
                    val mappings: MutableMap<String, InstanceFactory<*>> = binder.module.mappings
                    mappings[mappingKey] = binder.factory
                }
            }

            else -> {
                val definition: BeanDefinition<Context> =
                    BeanDefinition(
                        scopeQualifier = ScopeRegistry.rootQualifier,
                        primaryType = Context::class,
                        definition = { _, _ -> application },
                        secondaryTypes = emptyList()
                    )
                val factory: SingleInstanceFactory<Context> = SingleInstanceFactory(definition)
                module.declare(factory)
                if (module.indexEnabled) {
                    module.bindSecondaryTypes(factory)
                }
            }
        }
    }
}
