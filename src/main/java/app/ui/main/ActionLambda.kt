/*
 * Selects one of several behaviours by an integer kind, with two untyped slots that hold the
 * captured values whose types depend on that kind. The casts throw ClassCastException if a slot
 * holds the wrong type. Slot order differs by kind: kinds 0 and 2 take the entity first and the
 * activity second, while kind 1 takes the activity first and the phone string second. invoke
 * returns creation extras for kind 3 and otherwise runs runAction and returns Unit. Kinds 0, 1 and
 * 2 launch work on the activity's lifecycle scope, kind 4 lazily builds a Koin single instance,
 * and other kinds push parameters onto a scope.
 */
package app.ui.main

import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.ui.MainActivity
import com.seltalix.app.ui.auth.LoginActivity
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import org.koin.core.logger.Level
import org.koin.core.error.InstanceCreationException
import app.document.async.deleteTodo
import app.login.runPhoneLogin
import org.koin.core.definition.BeanDefinition
import bean.definition.SingleInstanceFactory
import kotlinx.coroutines.launch
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.instance.InstanceContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import androidx.lifecycle.lifecycleScope
import app.util.AlarmScheduler

/**
 * Function object shared by several call sites; [kind] selects the action and
 * [first] / [second] hold the values it captured.
 */
class ActionLambda(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : () -> Any {

    /**
     * Fixes kind 2 and stores the entity in first and the activity in second, matching the casts
     * in runAction's kind-2 branch.
     */
    constructor(activity: DocumentAnalysisReportActivity, entity: TodoEntity) : this(2, entity, activity)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any {
        // Kind 3 is the only kind with a meaningful return value, so it never reaches runAction
        // from here.
        return when (kind) {
            3 -> {
                // Use the supplied extras producer first, otherwise the activity's default extras.
                (first as (() -> CreationExtras?)?)?.invoke()
                    ?: (second as ComponentActivity).defaultViewModelCreationExtras
            }
            else -> {
                runAction()
                Unit
            }
        }
    }

    fun runAction() {
        when (kind) {
            0 -> {
                val entity = first as TodoEntity
                entity.id
                val alarmId = entity.alarmId
                if (alarmId != null) {
                    AlarmScheduler.cancelAlarm(second as MainActivity, alarmId.toInt(), entity.id)
                }
                val activity = second as MainActivity
                // The deletion is bound to the activity's lifecycle scope, so it is cancelled if
                // the activity is destroyed first.
                activity.lifecycleScope.launch {
                    DeleteTodoCoroutine(entity, activity)()
                }
            }
            1 -> {
                val activity = first as LoginActivity
                // The overlay is made visible before the launch, so it appears before the login
                // coroutine runs.
                activity.binding.loadingOverlay.visibility = View.VISIBLE
                val phone = second as String
                activity.lifecycleScope.launch {
                    runPhoneLogin(activity, phone)
                }
            }
            2 -> {
                val activity = second as DocumentAnalysisReportActivity
                val entity = first as TodoEntity
                activity.lifecycleScope.launch {
                    activity.deleteTodo(entity)
                }
            }
            4 -> {
                // Creates the single instance once and caches it in the factory.
                val factory = first as SingleInstanceFactory
                // Once an instance is cached, this check skips all logging and creation. The inner
                // re-read repeats the check without any locking.
                if (factory.instance == null) {
                    val context = second as InstanceContext
                    var value = factory.instance
                    if (value == null) {
                        val logger = context.logger
                        val beanDefinition: BeanDefinition<*> = factory.definition
                        // The message is built every time but is only displayed when the logger is
                        // at DEBUG level.
                        val message = "| (+) '$beanDefinition'"
                        if (logger.isAt(Level.DEBUG)) {
                            logger.display(Level.DEBUG, message)
                        }
                        try {
                            // A null parameter holder is replaced by an empty one, so the
                            // definition always receives a holder.
                            val parameters = context.parameters as ParametersHolder? ?: ParametersHolder()
                            value = beanDefinition.definition(context.scope, parameters)
                        } catch (e: Exception) {
                            // Keeps only the frames before the first one whose class name contains
                            // "sun.reflect", and joins them with a newline and a tab.
                            val stackTrace = e.stackTrace
                                .takeWhile { !it.className.contains("sun.reflect") }
                                .joinToString("\n\t")
                            val errorDetails = "$e\n\t$stackTrace"
                            val errorLogger = context.logger
                            val errorMessage =
                                "* Instance creation error : could not create instance for '$beanDefinition': $errorDetails"
                            if (errorLogger.isAt(Level.ERROR)) {
                                errorLogger.display(Level.ERROR, errorMessage)
                            }
                            // Rethrows with the original exception as the cause after logging.
                            // Because factory.instance stays null, the next call tries to create
                            // the instance again.
                            throw InstanceCreationException("Could not create instance for '$beanDefinition'", e)
                        }
                    }
                    factory.instance = value
                }
            }
            else -> {
                // addFirst puts these parameters on top of the stack. If the current thread has no
                // stack, the safe call drops them.
                @OptIn(KoinInternalApi::class)
                (first as Scope)._parameterStackLocal.get()?.addFirst(second as ParametersHolder)
            }
        }
    }
}
