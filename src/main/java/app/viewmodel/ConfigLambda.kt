/*
 * A no-argument function whose result depends on index: 0 builds an AliyunClient from the owner's
 * repository, and any other value returns contentSecurity from the cached response or, failing
 * that, the local config.
 */
package app.viewmodel

import app.auth.AliyunClient
import app.remoteconfig.ConfigManager

internal class ConfigLambda(
    private val index: Int,
    private val owner: DocumentQaViewModel
) : () -> Any? {
    override fun invoke(): Any? {
        return when (index) {
            0 -> AliyunClient(owner.repository as ConfigManager)
            else -> {
                val repository = owner.repository as ConfigManager
                val cachedResponse = repository.cachedResponse
                // The local config is loaded only when the cached response or its contentSecurity
                // is null, and the result is null if both are missing.
                cachedResponse?.contentSecurity ?: repository.loadLocalConfig()?.contentSecurity
            }
        }
    }
}
