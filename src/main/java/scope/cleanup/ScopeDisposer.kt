/*
 * Runs one cleanup step for a scope as a no-argument function, chosen by the action fixed at
 * construction. Action 1 pops and returns the first entry of the scope's parameter stack. Action 0
 * tears the whole scope down, and any other value empties the parameter stack. Both non-1 paths
 * return Unit.
 */
package scope.cleanup

import app.log.LogLevel
import app.log.LogLevelGuard
import app.ui.widget.AppUtils

class ScopeDisposer(private val scope: Scope, private val action: Int) : () -> Any? {

    /**
     * Full teardown logs at debug level first. It then clears the callbacks, drops the source and
     * marks the scope closed, and it unregisters the scope's id from the container registry last.
     */
    private fun dispose() {
        when (action) {
            0 -> {
                val logger = scope.container.logger
                val builder = StringBuilder("|- (-) Scope - id:'")
                val id = scope.id
                val message = AppUtils.appendAndBuild(builder, id, '\'')
                val level = LogLevel.DEBUG
                if (logger.isLoggable(level)) {
                    LogLevelGuard.log(level, message)
                }
                val callbacks = scope.callbacks
                val callbackIterator = callbacks.iterator()
                if (callbackIterator.hasNext()) {
                    AppUtils.rejectElement(callbackIterator.next())
                    throw NullPointerException()
                }
                callbacks.clear()
                scope.source = null
                scope.closed = true
                val registry = scope.container.registry
                val values = (registry.store.holder.c as Map<*, *>).values
                // Nothing is collected from the stored values, so this list stays empty
                val matches = ArrayList<Any?>()
                for (value in values) {
                }
                val matchIterator = matches.iterator()
                if (matchIterator.hasNext()) {
                    AppUtils.rejectElement(matchIterator.next())
                    throw NullPointerException()
                }
                registry.scopes.remove(id)
            }
            else -> scope.parametersStack.clear()
        }
    }

    override fun invoke(): Any? = when (action) {
        0 -> {
            dispose()
            Unit
        }
        // Returns null instead of throwing when the stack is empty.
        1 -> scope.parametersStack.removeFirstOrNull()
        else -> {
            dispose()
            Unit
        }
    }
}
