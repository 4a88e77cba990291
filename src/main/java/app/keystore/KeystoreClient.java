/*
 * Manages AES keys in the Android Keystore. It can generate a 256-bit GCM key for an alias when
 * none exists, check whether an alias exists, and load a key as a QuotaAvailableContinuation after
 * proving it can encrypt and decrypt. The keystore and an optional bound alias come from a
 * KeyHandler built in the constructor. A static lock serializes generateKeyIfMissing, so
 * concurrent calls to it can't both see the alias missing and both generate a key.
 */
package app.keystore;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import app.crypto.KeyUriUtil;
import app.crypto.RandomBytes;
import app.keyset.KeyHandler;
import app.kms.KeyManagementClient;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.KeyGenerator;

public final class KeystoreClient implements KeyManagementClient {

  public static final Object LOCK = new Object();
  /**
   * When non-null, loadKeys rejects any other alias.
   */
  public final String boundAlias;
  public KeyStore keyStore;
  /** Generates a key for the alias unless the keystore already holds one; returns whether it did. */
  public static boolean generateKeyIfMissing(String keyAlias) throws GeneralSecurityException {
    try {
      // A fresh client is built on each call; its IOException is rethrown unchecked through
      // sneakyThrow.
      KeystoreClient client = new KeystoreClient();
      synchronized (LOCK) {
        if (!client.hasAlias(keyAlias)) {
          generateKey(keyAlias);
          return true;
        }
      }
      return false;
    } catch (IOException e) {
      throw sneakyThrow(e);
    }
  }
  public static void generateKey(String keyAlias)
      throws InvalidAlgorithmParameterException,
          NoSuchAlgorithmException,
          NoSuchProviderException {
    // All three methods pass the alias through KeyUriUtil.toAlias, so they refer to the same
    // keystore entry.
    String alias = KeyUriUtil.toAlias(keyAlias);
    KeyGenerator keyGen =
        KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
    // The key is 256-bit, limited to encrypt and decrypt, and uses GCM mode with no padding.
    keyGen.init(
        new KeyGenParameterSpec.Builder(
                alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
            .setKeySize(256)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .build());
    keyGen.generateKey();
  }
  public final synchronized QuotaAvailableContinuation loadKeys(String keyAlias) throws GeneralSecurityException {
    // A null bound alias accepts any alias.
    if (boundAlias != null && !boundAlias.equals(keyAlias)) {
      throw new GeneralSecurityException(
          String.format(
              "this client is bound to %s, cannot load keys bound to %s", boundAlias, keyAlias));
    }
    QuotaAvailableContinuation keysetHandle =
        new QuotaAvailableContinuation(KeyUriUtil.toAlias(keyAlias), keyStore);

    QuotaAvailableContinuation aead = keysetHandle;

    // A round trip of 10 random bytes with empty AAD checks that the loaded key really works; a
    // mismatch throws KeyStoreException.
    byte[] plaintext = RandomBytes.generate(/* numBytes= */ 10);
    byte[] aad = new byte[0];
    byte[] ciphertext = aead.encrypt(plaintext, aad);
    byte[] decrypted = aead.decrypt(ciphertext, aad);
    if (!Arrays.equals(plaintext, decrypted)) {
      throw new KeyStoreException(
          "cannot use Android Keystore: encryption/decryption of non-empty message and empty aad"
              + " returns an incorrect result");
    }
    return keysetHandle;
  }
  public final synchronized boolean hasAlias(String keyAlias) throws GeneralSecurityException {
    String alias = KeyUriUtil.toAlias(keyAlias);
    try {
      return this.keyStore.containsAlias(alias);
    } catch (NullPointerException ex){
      // Reload the keystore after a short random delay and ask again.
      long sleepMilliseconds = (long) (Math.random() * 40);
      try {
        // An interrupt during the pause is ignored, and the reload still runs.
        Thread.sleep(sleepMilliseconds);
      } catch (InterruptedException e) {

      }
      try {
        // The reloaded keystore replaces the field, so later calls use it; if containsAlias fails
        // a second time, that failure is not caught.
        this.keyStore = KeyStore.getInstance("AndroidKeyStore");
        this.keyStore.load(null);
      } catch (IOException e) {
        throw new GeneralSecurityException(e);
      }
    }
    return this.keyStore.containsAlias(alias);
  }
  public KeystoreClient() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
    KeyHandler handler = new KeyHandler(3, null);
    this.boundAlias = (String) handler.holder;
    this.keyStore = (KeyStore) handler.state;
  }

  // Rethrows a checked exception unchanged without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so the original exception is thrown unchanged; the return type only
    // lets callers write throw.
    throw (T) thrown;
  }
}
