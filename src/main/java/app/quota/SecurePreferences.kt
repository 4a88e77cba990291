/*
 * Keeps login state in one app-wide preferences store: tokens, user id, a logged-in flag and an
 * expiry time. The store is opened when getInstance first builds the instance. openPrefs validates
 * the key spec, makes sure the keystore key exists, then opens the encrypted store. saveTokens
 * sets the flag and a 24-hour expiry, isLoggedIn needs both, and clearSession drops the tokens and
 * user id.
 */
package app.quota

import android.content.Context
import android.content.SharedPreferences
import app.security.EncryptedPrefsFactory
import app.security.KeystoreConfig
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.ProviderException
import java.util.Arrays
import javax.crypto.KeyGenerator

/**
 * Secure Preferences Manager
 * 安全偏好设置管理器
 *
 * 使用 AndroidKeyStore 中的密钥打开加密的偏好设置存储登录凭证
 */
class SecurePreferences private constructor(context: Context) {

    internal val prefs: SharedPreferences =
        openPrefs(context)

    fun isLoggedIn(): Boolean {
        // Both the flag and the clock must agree. A missing expiry reads as 0, so this is false
        // before saveTokens runs, and it turns false once 24 hours pass without anything being
        // cleared.
        return prefs.getBoolean(KEY_IS_LOGGED_IN, false) &&
                System.currentTimeMillis() <= prefs.getLong(
                    KEY_TOKEN_EXPIRE_TIME,
                    0L
                )
    }

    /**
     * 保存用户凭证
     */
    fun saveTokens(accessToken: String, refreshToken: String?) {
        prefs.edit().apply {
            putString(KEY_ACCESS_TOKEN, accessToken)
            // A null refreshToken removes any stored value, because putString with null acts like
            // remove.
            putString(KEY_REFRESH_TOKEN, refreshToken)
            // 24*60*60 is 86,400 as an Int, and multiplying by 1000L makes 86,400,000 ms in Long
            // arithmetic.
            putLong(KEY_TOKEN_EXPIRE_TIME, System.currentTimeMillis() + 24 * 60 * 60 * 1000L) // 24小时
            putBoolean(KEY_IS_LOGGED_IN, true)
            apply()
        }
    }

    /**
     * 保存用户 ID
     */
    fun saveUserId(userId: String) {
        prefs.edit().putString(KEY_USER_ID, userId).apply()
    }

    fun getUserId(): String? {
        return prefs.getString(KEY_USER_ID, null)
    }

    fun getAccessToken(): String? = prefs.getString(KEY_ACCESS_TOKEN, null)

    fun getRefreshToken(): String? = prefs.getString(KEY_REFRESH_TOKEN, null)

    /**
     * 清除登录状态
     */
    fun clearSession() {
        prefs.edit().apply {
            remove(KEY_ACCESS_TOKEN)
            remove(KEY_REFRESH_TOKEN)
            remove(KEY_TOKEN_EXPIRE_TIME)
            remove(KEY_USER_ID)
            putBoolean(KEY_IS_LOGGED_IN, false)
            apply()
        }
    }

    companion object {
        private const val PREFS_NAME = "quicknote_secure_prefs"
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val KEY_REFRESH_TOKEN = "refresh_token"
        private const val KEY_TOKEN_EXPIRE_TIME = "token_expire_time"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_IS_LOGGED_IN = "is_logged_in"

        @Volatile
        private var INSTANCE: SecurePreferences? = null

        /**
         * Double-checked locking on the volatile field builds one instance per process, keeping
         * the application context rather than the caller's. If the constructor throws, INSTANCE
         * stays null and the next call tries again.
         */
        fun getInstance(context: Context): SecurePreferences =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: SecurePreferences(context.applicationContext).also { INSTANCE = it }
            }


        /**
         * 确保 AndroidKeyStore 中存在 AES-256-GCM 主密钥，再用它打开加密的 SharedPreferences
         */
        private fun openPrefs(context: Context): SharedPreferences {
            val spec = KeystoreConfig.aesGcmSpec
            // Each check throws before any key work, outside the fallback below, so a spec
            // mismatch makes getInstance fail.
            if (spec.keySize != 256) {
                throw IllegalArgumentException("invalid key size, want 256 bits got " + spec.keySize + " bits")
            }
            if (!Arrays.equals(spec.blockModes, arrayOf("GCM"))) {
                throw IllegalArgumentException(
                    "invalid block mode, want GCM got " + Arrays.toString(spec.blockModes)
                )
            }
            // 3 is the encrypt and decrypt purpose flags combined (1 | 2).
            if (spec.purposes != 3) {
                throw IllegalArgumentException(
                    "invalid purposes mode, want PURPOSE_ENCRYPT | PURPOSE_DECRYPT got " + spec.purposes
                )
            }
            if (!Arrays.equals(spec.encryptionPaddings, arrayOf("NoPadding"))) {
                throw IllegalArgumentException(
                    "invalid padding mode, want NoPadding got " + Arrays.toString(spec.encryptionPaddings)
                )
            }
            if (spec.isUserAuthenticationRequired && spec.userAuthenticationValidityDurationSeconds < 1) {
                throw IllegalArgumentException(
                    "per-operation authentication is not supported (UserAuthenticationValidityDurationSeconds must be >0)"
                )
            }
            // The shared lock stops two callers from both finding the alias missing and generating
            // two keys.
            synchronized(KeystoreConfig.keyGenLock) {
                val keyStore = KeyStore.getInstance("AndroidKeyStore")
                keyStore.load(null)
                if (!keyStore.containsAlias(spec.keystoreAlias)) {
                    try {
                        val keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore")
                        keyGenerator.init(spec)
                        keyGenerator.generateKey()
                    } catch (e: ProviderException) {
                        // The unchecked ProviderException is rethrown as the checked
                        // GeneralSecurityException, keeping its message and cause.
                        throw GeneralSecurityException(e.message, e)
                    }
                }
            }
            val keyAlias = spec.keystoreAlias
            return try {
                // Only this call is guarded. If it throws, the store becomes the plain private
                // file named by PREFS_NAME, while errors from the key lookup or generation above
                // still propagate.
                EncryptedPrefsFactory.create(keyAlias, context)
            } catch (e: Exception) {

                // 回退到普通 SharedPreferences
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            }
        }
    }
}
