/*
 * Forces a remote config refresh through ConfigManager, logging a failed Result or a thrown
 * exception instead of passing either on to the caller.
 */
package app.remoteconfig

import android.util.Log

/** 用户同意隐私政策后重新拉取远程配置。 */
class PrivateConfigLoader(private val manager: ConfigManager) {
    suspend fun load() {
        try {
            manager.refreshConfig(force = true)
                .onFailure { error ->
                    Log.e("ConfigManager", "❌ 隐私同意后配置获取失败: ${error.message}")
                }
        } catch (e: Exception) {
            Log.e("ConfigManager", "❌ 隐私同意后配置获取异常", e)
        }
    }
}
