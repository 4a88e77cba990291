/*
 * Checks the lifecycle first: if y_2.d compares at or above p_2.INITIALIZED, it passes the scope
 * to lifecycle.a, and otherwise it cancels the running coroutine's context.
 */
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class r_2(
    @JvmField val scopeImpl: LifecycleCoroutineScopeImpl
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if ((scopeImpl.lifecycle as y_2).d >= p_2.INITIALIZED) {
            scopeImpl.lifecycle.a(scopeImpl)
        } else {
            scope.coroutineContext.cancel()
        }
    }
}
