package host.keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in key generators of the device keystore (see AndroidKeyStoreProvider): each takes a
 * KeyGenParameterSpec, makes the key with the platform's own algorithms and keeps it under the
 * spec's alias.
 */
public final class KeyGenerators {
    private KeyGenerators() {
    }

    private static KeyGenParameterSpec keystoreSpec(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException {
        if (!(params instanceof KeyGenParameterSpec)) {
            throw new InvalidAlgorithmParameterException("KeyGenParameterSpec required");
        }
        return (KeyGenParameterSpec) params;
    }

    public static final class Aes extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;
        private SecureRandom random = new SecureRandom();

        @Override
        protected void engineInit(SecureRandom random) {
            throw new IllegalStateException("KeyGenParameterSpec required");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            spec = keystoreSpec(params);
            if (random != null) {
                this.random = random;
            }
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new IllegalStateException("KeyGenParameterSpec required");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            byte[] bytes = new byte[(spec.getKeySize() > 0 ? spec.getKeySize() : 256) / 8];
            random.nextBytes(bytes);
            // Unlike the device keystore, whose AES keys do not hand out their bytes, this key is
            // a SecretKeySpec that exposes them. The spec's purposes and block modes are not
            // enforced here.
            SecretKey key = new SecretKeySpec(bytes, "AES");
            KeyStoreEntries.Spi.putSecretKey(spec.getKeystoreAlias(), key);
            return key;
        }
    }

    /** Key pairs: the algorithm, default size and the spec's own parameters, if any. */
    abstract static class Pairs extends KeyPairGeneratorSpi {
        private final String algorithm;
        private final int defaultSize;
        private KeyGenParameterSpec spec;

        Pairs(String algorithm, int defaultSize) {
            this.algorithm = algorithm;
            this.defaultSize = defaultSize;
        }

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new IllegalStateException("KeyGenParameterSpec required");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            spec = keystoreSpec(params);
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
                if (spec.getAlgorithmParameterSpec() != null) {
                    generator.initialize(spec.getAlgorithmParameterSpec());
                } else {
                    generator.initialize(spec.getKeySize() > 0 ? spec.getKeySize() : defaultSize);
                }
                KeyPair pair = generator.generateKeyPair();
                KeyStoreEntries.Spi.putKeyPair(spec.getKeystoreAlias(), pair);
                return pair;
            } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Rsa extends Pairs {
        public Rsa() {
            super("RSA", 2048);
        }
    }

    public static final class Ec extends Pairs {
        public Ec() {
            super("EC", 256);
        }
    }
}
