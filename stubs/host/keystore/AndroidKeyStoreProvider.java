package host.keystore;

import java.security.Provider;

/**
 * Stand-in for the device's "AndroidKeyStore" JCA provider, a host part that Robolectric lacks.
 * Keys live in memory for the life of the process (KeyStoreEntries). The host registers it
 * (test set-up, start runner) with Security.addProvider; app code never does.
 */
public final class AndroidKeyStoreProvider extends Provider {
    public static final String NAME = "AndroidKeyStore";

    public AndroidKeyStoreProvider() {
        super(NAME, "1.0", "In-memory stand-in for the device keystore");
        put("KeyStore.AndroidKeyStore", KeyStoreEntries.Spi.class.getName());
        put("KeyGenerator.AES", KeyGenerators.Aes.class.getName());
        put("KeyPairGenerator.RSA", KeyGenerators.Rsa.class.getName());
        put("KeyPairGenerator.EC", KeyGenerators.Ec.class.getName());
    }
}
