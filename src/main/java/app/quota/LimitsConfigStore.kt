/*
 * Keeps a LimitsConfig in a volatile field, backed by JSON in the app_limits_config preferences.
 * One instance is built on the application context behind a double-checked lock. Reads load from
 * preferences only while memory is empty; saves write both.
 */
package app.quota

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.seltalix.app.data.model.LimitsConfig

/**
 * 限制配置存储
 * 内存缓存限制配置，并以 JSON 形式持久化到 SharedPreferences
 */
class LimitsConfigStore(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("app_limits_config", Context.MODE_PRIVATE)
    private val gson = Gson()
    @Volatile
    private var cachedConfig: LimitsConfig? = null
    companion object AppLimits {
        @Volatile
        private var INSTANCE: LimitsConfigStore? = null

        fun getInstance(context: Context): LimitsConfigStore =
            INSTANCE ?: synchronized(this) {
                // The second null check inside the lock stops two threads from each creating an
                // instance.
                INSTANCE ?: LimitsConfigStore(context.applicationContext).also { INSTANCE = it }
            }
    }

    fun getMaxFileSizeBytes(): Long {
        // 优先从内存获取，如果没有再从 SharedPreferences
        val config = cachedConfig ?: prefs.getString("limits_config_json", null)?.let {
            try {
                gson.fromJson(it, LimitsConfig::class.java)
            } catch (e: Exception) {
                Log.e("ConfigLimitsManager", "从本地缓存解析限制配置失败", e)
                null
            }
        }.also {
            // A null result from missing or unparsable JSON is stored too, so the next call reads
            // the preferences again.
            cachedConfig = it
        }

        val maxFileSize = config?.maxDocumentFileSizeBytes
        // Example: with no saved limit, the result is 50 * 1024 * 1024 = 52,428,800 bytes.
        return maxFileSize ?: (50L * 1024 * 1024) // 默认 50MB
    }

    fun saveConfig(config: LimitsConfig?) {
        try {
            // 更新内存缓存
            cachedConfig = config
            // 保存到本地持久化存储
            val jsonString = gson.toJson(config)
            prefs.edit()
                .putString("limits_config_json", jsonString)
                .apply()
        } catch (e: Exception) {
            Log.e("ConfigLimitsManager", "保存限制配置到本地失败", e)
        }
    }
}
