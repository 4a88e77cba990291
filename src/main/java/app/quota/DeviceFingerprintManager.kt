/*
 * Joins labeled device fields with | and hashes them with SHA-256 into 64 lowercase hex
 * characters. The fields are ANDROID_ID, model, brand, manufacturer, OS release, SDK level,
 * package, version and screen size. The companion's deriveKey hashes the fingerprint again with a
 * fixed salt and a key generation to give a 32-character hex key.
 */
package app.quota

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import java.security.MessageDigest

/**
 * 设备指纹管理器
 * 生成设备唯一标识
 *
 * 设计目标：
 * 1. 强绑定：同一设备多次打开，生成完全一致的指纹。
 * 2. 唯一性：不同设备，生成不同的指纹。
 * 3. 运行时实时采集多维信息，不依赖单一标识符。
 */
class DeviceFingerprintManager(private val context: Context) {
    fun buildFingerprint(): String {
        return try {
            val parts = mutableListOf<String>()
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            parts.add("android_id:$androidId")
            val model = Build.MODEL
            val brand = Build.BRAND
            val manufacturer = Build.MANUFACTURER
            parts.add("model:$model")
            parts.add("brand:$brand")
            parts.add("manufacturer:$manufacturer")
            val androidVersion = Build.VERSION.RELEASE
            val sdkVersion = Build.VERSION.SDK_INT
            parts.add("os:$androidVersion")
            parts.add("sdk:$sdkVersion")
            val packageName = context.packageName
            val versionName = try {
                // A null versionName and a failed lookup both become 1.0.0.
                context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "1.0.0"
            } catch (e: Exception) { "1.0.0" }
            parts.add("package:$packageName")
            parts.add("version:$versionName")
            val displayMetrics = DisplayMetrics()
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealMetrics(displayMetrics)
            // The smaller side comes first, so rotation does not change the value: 1080x2400
            // either way.
            val screenSize = "${minOf(displayMetrics.widthPixels, displayMetrics.heightPixels)}x${maxOf(displayMetrics.widthPixels, displayMetrics.heightPixels)}"
            parts.add("screen:$screenSize")
            val rawData = parts.joinToString("|")
            sha256Hex(rawData)
        } catch (e: Exception) {
            Log.e("DeviceFingerprintManager", "生成设备指纹失败", e)
            // 兜底：用 packageName + 时间戳哈希
            sha256Hex("${context.packageName}${System.currentTimeMillis()}")
        }
    }

    companion object {
        fun sha256Hex(input: String): String {
            val bytes = MessageDigest.getInstance("SHA-256").digest(input.toByteArray(Charsets.UTF_8))
            // %02x keeps leading zeros, so each byte gives two characters: 64 in total for
            // SHA-256.
            return bytes.joinToString("") { "%02x".format(it) }
        }

        /**
         * 派生密钥：先对 deviceFingerprint + salt 做 SHA-256，再结合 keyGeneration 做第二次 SHA-256
         */
        fun deriveKey(deviceFingerprint: String, keyGeneration: Long): String {
            val salt = "MASTER_SECRET_PLACEHOLDER"
            val raw = sha256Hex(deviceFingerprint + salt)
            // 用 keyGeneration 做二次混淆
            val seed = raw.substring(0, 16) + keyGeneration + salt
            val derived = sha256Hex(seed)
            // 取前 32 个字符作为密钥（hex 字符串）
            val keyHex = derived.substring(0, 32)
            return keyHex
        }
    }
}
