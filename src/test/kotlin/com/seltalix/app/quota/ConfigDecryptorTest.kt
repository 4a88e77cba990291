package com.seltalix.app.quota

import android.util.Base64
import app.quota.ConfigDecryptor
import app.quota.DeviceFingerprintManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ConfigDecryptorTest {
    private val json = """{"azureSpeech":{},"userQuota":{"documentCountTotal":5},"wechat":{"appId":"wx42","appSecret":""}}"""

    private fun encrypt(plain: String, key: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"))
        return Base64.encodeToString(cipher.doFinal(plain.toByteArray(Charsets.UTF_8)), Base64.DEFAULT)
    }

    @Test
    fun decryptsWithTheKeyDerivedFromTheRequestsNonceAndTime() {
        val key = DeviceFingerprintManager.deriveKey("nonce-1", 1700000000000L)
        val config = ConfigDecryptor().decryptConfig(encrypt(json, key), key)!!
        assertEquals("wx42", config.wechat!!.appId)
        assertEquals(5, config.userQuota.documentCountTotal)
    }

    @Test
    fun anotherRequestsKeyGivesNoConfig() {
        val payload = encrypt(json, DeviceFingerprintManager.deriveKey("nonce-1", 1700000000000L))
        assertNull(ConfigDecryptor().decryptConfig(payload, DeviceFingerprintManager.deriveKey("nonce-1", 1700000000001L)))
    }
}
