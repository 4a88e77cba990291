package app.security

import android.security.keystore.KeyGenParameterSpec
import androidx.security.crypto.MasterKeys

/** The AES-256-GCM master key spec that SecurePreferences checks before it opens its store, and the lock around key generation. */
object KeystoreConfig {
    val aesGcmSpec: KeyGenParameterSpec = MasterKeys.AES256_GCM_SPEC
    val keyGenLock = Any()
}
