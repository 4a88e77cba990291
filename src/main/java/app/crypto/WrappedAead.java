/*
 * Presents a set of keyed AuthenticatedCipher primitives as a single cipher. encrypt uses the
 * entry in primitiveSet.b and puts its identifier in front of the ciphertext. decrypt returns the
 * first success among two candidate lists fetched through primitiveSet.b(...). Both paths keep a
 * lock value from PreferenceStore.defaultLock.
 */
package app.crypto;

import androidx.emoji2.text.t_2;

import com.bumptech.glide.manager.e_2;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.List;

import metadata.KeysetMetadata;
import primitives.AuthenticatedCipher;
import primitives.PrimitiveEntry;

import storage.HandleHolder;
import storage.PreferenceStore;
import storage.ThreadLocalHandle;

public final class WrappedAead implements AuthenticatedCipher {
    public final e_2 decryptLock;
    public final e_2 encryptLock;
    public final t_2 primitiveSet;

    public WrappedAead(t_2 primitiveSet) {
        this.primitiveSet = primitiveSet;
        e_2 defaultLock = PreferenceStore.defaultLock;
        // Both branches assign PreferenceStore.defaultLock. Only a set whose metadata has entries
        // is passed to PreferenceStore.register, and the thread-local handle falls back to
        // HandleHolder.defaultHandle when unset.
        if (((KeysetMetadata) primitiveSet.d).entries.isEmpty()) {
            this.encryptLock = defaultLock;
            this.decryptLock = defaultLock;
        } else {
            ThreadLocalHandle threadLocalHandle = (ThreadLocalHandle) HandleHolder.instance.threadLocal.get();
            if (threadLocalHandle == null) {
                threadLocalHandle = HandleHolder.defaultHandle;
            }
            PreferenceStore.register(primitiveSet);
            threadLocalHandle.getClass();
            this.encryptLock = defaultLock;
            this.decryptLock = defaultLock;
        }
    }

    @Override
    public final byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
        e_2 lock = this.encryptLock;
        try {
            // The output is the identifier immediately followed by the cipher's output, and
            // decrypt treats the first 5 bytes of such input as the prefix.
            byte[][] parts = {((PrimitiveEntry) this.primitiveSet.b).getIdentifier(), ((AuthenticatedCipher) ((PrimitiveEntry) this.primitiveSet.b).primitive).encrypt(plaintext, associatedData)};
            int keyId = ((PrimitiveEntry) this.primitiveSet.b).keyId;
            int plaintextLength = plaintext.length;
            byte[] concatenate = PreferenceStore.concatenate(parts);
            lock.getClass();
            return concatenate;
        } catch (GeneralSecurityException e) {
            lock.getClass();
            throw e;
        }
    }

    @Override
    public final byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
        e_2 lock = this.decryptLock;
        // Try the keys whose 5-byte prefix matches first, then the keys without a prefix.
        if (ciphertext.length > 5) {
            // Example: a 20-byte input splits into a 5-byte prefix and a 15-byte body, and only
            // the body reaches each candidate.
            byte[] prefix = Arrays.copyOf(ciphertext, 5);
            byte[] ciphertextNoPrefix = Arrays.copyOfRange(ciphertext, 5, ciphertext.length);
            for (PrimitiveEntry entry : (List<PrimitiveEntry>) this.primitiveSet.b(prefix)) {
                try {
                    byte[] decrypted = ((AuthenticatedCipher) entry.primitive).decrypt(ciphertextNoPrefix, associatedData);
                    int ciphertextLength = ciphertextNoPrefix.length;
                    lock.getClass();
                    return decrypted;
                } catch (GeneralSecurityException e) {
                    // A failing candidate is logged and the next one is tried, so this exception
                    // never leaves the loop.
                    AeadWrapper.logger.info("ciphertext prefix matches a key, but cannot decrypt: " + e);
                }
            }
        }
        // Fallback candidates receive the whole input, prefix included. This path alone runs for
        // inputs of 5 bytes or fewer, and failures here are dropped silently.
        for (PrimitiveEntry entry : (List<PrimitiveEntry>) this.primitiveSet.b(com.bumptech.glide.e_2.o_3)) {
            try {
                byte[] decrypted = ((AuthenticatedCipher) entry.primitive).decrypt(ciphertext, associatedData);
                lock.getClass();
                return decrypted;
            } catch (GeneralSecurityException ignored) {
            }
        }
        lock.getClass();
        // Reached when every candidate in both lists failed or none were returned. The message
        // carries no cause.
        throw new GeneralSecurityException("decryption failed");
    }
}
