/*
 * Adapter that Registry uses to turn a primitive set into a WrappedAead. It reports
 * AuthenticatedCipher as both input and output type, and its logger records failed prefix-matched
 * decryptions.
 */
package app.crypto;

import androidx.emoji2.text.t_2;

import java.util.logging.Logger;

import primitives.AuthenticatedCipher;
import primitives.PrimitiveWrapper;

public final class AeadWrapper implements PrimitiveWrapper {
    public static final AeadWrapper INSTANCE = new AeadWrapper();
    public static final Logger logger = Logger.getLogger(AeadWrapper.class.getName());

    @Override
    public final Class getInputPrimitiveClass() {
        return AuthenticatedCipher.class;
    }

    @Override
    public final Class getPrimitiveClass() {
        return AuthenticatedCipher.class;
    }

    @Override
    public final Object wrap(t_2 primitiveSet) {
        return new WrappedAead(primitiveSet);
    }
}
