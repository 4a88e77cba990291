/*
 * Base64-decodes the payload, decrypts it with AES/ECB/PKCS5Padding, reads the bytes as UTF-8 JSON
 * and parses them with Gson. Any failure is logged and returns null.
 */
package app.quota

import android.util.Base64
import android.util.Log
import com.google.gson.Gson
import com.seltalix.app.data.model.AppConfigResponse
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * 配置解密器
 * 使用动态密钥对 Base64 编码的加密配置执行 AES 解密，并解析为 AppConfigResponse
 */
class ConfigDecryptor {
    private val gson = Gson()
    fun decryptConfig(encryptedConfig: String, dynamicKey: String): AppConfigResponse? {
        return try {
            val encryptedData = Base64.decode(encryptedConfig, Base64.DEFAULT)
            // The key is the raw UTF-8 bytes of dynamicKey, so the string must encode to 16, 24 or
            // 32 bytes, or init throws. A 32-character hex string gives 32 bytes.
            val keySpec = SecretKeySpec(dynamicKey.toByteArray(Charsets.UTF_8), "AES")
            val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, keySpec)
            val decryptedBytes = cipher.doFinal(encryptedData)
            val decryptedJson = String(decryptedBytes, Charsets.UTF_8)
            gson.fromJson(decryptedJson, AppConfigResponse::class.java)
        } catch (e: Exception) {
            Log.e("ConfigEncryptionManager", "配置解密失败", e)
            null
        }
    }
}
