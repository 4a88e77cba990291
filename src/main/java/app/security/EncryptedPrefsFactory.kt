package app.security

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences

/** Opens SecurePreferences' encrypted store with the master key that lives under keyAlias in the AndroidKeyStore. */
object EncryptedPrefsFactory {
    fun create(keyAlias: String, context: Context): SharedPreferences =
        EncryptedSharedPreferences.create(
            "quicknote_secure_prefs",
            keyAlias,
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
}
