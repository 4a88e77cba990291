/*
 * On first class initialisation, registers AeadWrapper with Registry, and also registers a
 * RegisteredKeyManager unless RegistrationPolicy.isRestricted() returns true.
 */
package app.crypto;

import java.security.GeneralSecurityException;

import keys.RegisteredKeyManager;
import policy.RegistrationPolicy;
import primitives.Registry;
import proto.ConfigEntry;

public abstract class AeadConfig {
    public static final int VERSION;

    static {
        VERSION = 0;
        new RegisteredKeyManager(9);
        int configNameFieldNumber = ConfigEntry.CONFIG_NAME_FIELD_NUMBER;
        try {
            Registry.registerWrapper(AeadWrapper.INSTANCE);
            if (!RegistrationPolicy.isRestricted()) {
                Registry.registerKeyManager(new RegisteredKeyManager(9), true);
            }
        } catch (GeneralSecurityException e) {
            // A registration failure becomes ExceptionInInitializerError, which leaves the class
            // unusable afterwards.
            throw new ExceptionInInitializerError(e);
        }
    }
}
