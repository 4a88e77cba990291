/*
 * Invokes the owner's onReady callback, or does nothing when it is unset.
 */
package app.auth

class CallbackTask(private val owner: ServiceContainer) {
    fun execute() {
        owner.onReady?.invoke()
    }
}
