/*
 * Obtains keys held in the Android Keystore: an AES key under a fixed alias, RSA and EC pairs
 * whose random UUID aliases are kept in the session config, and a private key under another fixed
 * alias that is only read. The RSA and EC getters load the keystore, generate a missing pair
 * through generateRsaKeyPair or generateEcKeyPair, then store the new alias, so later calls reuse
 * that pair. The string getters wrap the public-key getters and Base64-encode the result.
 */
package com.teltatec.pingonemfa;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;
import java.util.UUID;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every method here logs its failure and returns null instead of throwing, so callers must handle
 * a null key. Newly generated aliases are saved through DataManager.
 */
public abstract class KeyStoreHelper {
    /**
     * Shared SLF4J logger; messages use a flow=[...] message="..." layout tagged KEYSTORE or
     * CONVERGENCE.
     */
    public static final Logger logger = LoggerFactory.getLogger(KeyStoreHelper.class);

    /**
     * Creates the AES key on first use and returns the same entry afterwards; no alias needs
     * storing because it is fixed.
     */
    public static SecretKey getOrCreateAesKey() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // An AndroidKeyStore instance must be loaded, with no input stream, before aliases or
            // entries can be read.
            keyStore.load(null);
            if (!keyStore.containsAlias("P14CKeyAES")) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                // The key is 256-bit, limited to GCM with no padding, and allowed only to encrypt
                // and decrypt; using it any other way fails.
                keyGenerator.init(new KeyGenParameterSpec.Builder("P14CKeyAES", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(new String[]{"GCM"}).setEncryptionPaddings(new String[]{"NoPadding"}).setKeySize(256).build());
                keyGenerator.generateKey();
                logger.info("flow=[KEYSTORE] message=\"GCM encryption key generated\"");
            }
            KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry) keyStore.getEntry("P14CKeyAES", null);
            return secretKeyEntry.getSecretKey();
        } catch (InvalidAlgorithmParameterException | NoSuchProviderException | UnrecoverableEntryException e) {
            // Generation and entry-recovery failures log this message; keystore setup failures log
            // the second one.
            logger.error(String.format("flow=[KEYSTORE] message=\"Cannot generate key, error=%s\"", e));
            return null;
        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException e) {
            logger.error(String.format("flow=[KEYSTORE] message=\"Cannot initialize KeyStore, error=%s\"", e));
            return null;
        }
    }

    public static String getEcPublicKeyString(Context context) {
        try {
            PublicKey ecPublicKey = getEcPublicKey(context);
            // Base64 of the X.509 SubjectPublicKeyInfo encoding with NO_WRAP, so the string has no
            // line breaks; the call can create the EC pair as a side effect.
            return Base64.encodeToString(KeyFactory.getInstance("EC").getKeySpec(ecPublicKey, X509EncodedKeySpec.class).getEncoded(), Base64.NO_WRAP);
        } catch (InvalidKeySpecException | NoSuchAlgorithmException e) {
            logger.error(String.format("flow=[KEYSTORE] message=\"Cannot stringify public key EC, error=%s\"", e));
            return null;
        }
    }

    public static String getRsaPublicKeyString(Context context) {
        try {
            RSAPublicKey rsaPublicKey = getRsaPublicKey(context);
            // Same encoding as the EC variant; the call may create the RSA pair and store its
            // alias.
            return Base64.encodeToString(KeyFactory.getInstance("RSA").getKeySpec(rsaPublicKey, X509EncodedKeySpec.class).getEncoded(), Base64.NO_WRAP);
        } catch (InvalidKeySpecException | NoSuchAlgorithmException e) {
            logger.error(String.format("flow=[KEYSTORE] message=\"Cannot stringify public key RSA, error=%s\"", e));
            return null;
        }
    }

    public static PrivateKey getRsaPrivateKey(Context context) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null, null);
            // Both RSA getters read this one alias, so whichever runs first creates the pair and
            // the other then finds it.
            String rsaKeyPairAlias = DataManager.SessionConfigKey.get(context).getRsaKeyPairAlias();
            if (!keyStore.containsAlias(rsaKeyPairAlias)) {
                logger.info("flow=[KEYSTORE] message=\"RSA key alias doesn't exists\"");
                // A new random UUID becomes the alias, so each regeneration writes a distinct
                // keystore entry.
                rsaKeyPairAlias = UUID.randomUUID().toString();
                generateRsaKeyPair(rsaKeyPairAlias);
                // The alias is saved only after generateRsaKeyPair returns; if generation throws,
                // the catch returns null and the stored alias is left unchanged.
                DataManager.SessionConfigKey.get(context).setRsaKeyPairAlias(rsaKeyPairAlias);
            }
            // AndroidKeyStore keys take no password, hence the null argument.
            return (PrivateKey) keyStore.getKey(rsaKeyPairAlias, null);
        } catch (InvalidAlgorithmParameterException | NoSuchProviderException | UnrecoverableKeyException e) {
            logger.error(String.format("flow=[KEYSTORE] message=\"Cannot get RSA private key, error=%s\"", e));
            return null;
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            logger.error(String.format("flow=[KEYSTORE] message=\"Cannot get RSA private key, error=%s\"", e));
            return null;
        }
    }

    public static RSAPublicKey getRsaPublicKey(Context context) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null, null);
            String rsaKeyPairAlias = DataManager.SessionConfigKey.get(context).getRsaKeyPairAlias();
            if (!keyStore.containsAlias(rsaKeyPairAlias)) {
                logger.info("flow=[KEYSTORE] message=\"RSA alias doesn't exists\"");
                rsaKeyPairAlias = UUID.randomUUID().toString();
                generateRsaKeyPair(rsaKeyPairAlias);
                DataManager.SessionConfigKey.get(context).setRsaKeyPairAlias(rsaKeyPairAlias);
            }
            return (RSAPublicKey) keyStore.getCertificate(rsaKeyPairAlias).getPublicKey();
        } catch (InvalidAlgorithmParameterException | NoSuchProviderException e) {
            logger.error(String.format("flow=[KEYSTORE] message=\"Cannot get RSA public key, error=%s\"", e));
            return null;
        } catch (CertificateException | NoSuchAlgorithmException | KeyStoreException | IOException e) {
            logger.error(String.format("flow=[KEYSTORE] message=\"Cannot get RSA public key, error=%s\"", e));
            return null;
        }
    }

    /**
     * Generates a 2048-bit RSA pair inside AndroidKeyStore under the given alias, for
     * PKCS#1-padded encryption and SHA-256 PKCS#1 signing; unlike the getters it throws instead of
     * returning null.
     */
    public static KeyPair generateRsaKeyPair(String alias) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException {
        Date notBefore = new Date();
        // certificate valid for 25 years
        Date notAfter = new Date(notBefore.getTime() + 788400000000L);
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
        // The certificate serial is a fresh random non-negative 64-bit BigInteger drawn from
        // SecureRandom.
        keyPairGenerator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY).setKeySize(2048).setDigests(new String[]{"SHA-256"}).setEncryptionPaddings(new String[]{"PKCS1Padding"}).setSignaturePaddings(new String[]{"PKCS1"}).setCertificateSerialNumber(new BigInteger(64, new SecureRandom())).setCertificateNotBefore(notBefore).setCertificateNotAfter(notAfter).build());
        return keyPairGenerator.generateKeyPair();
    }

    public static PublicKey getEcPublicKey(Context context) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null, null);
            String ecKeyPairAlias = DataManager.SessionConfigKey.get(context).getEcKeyPairAlias();
            if (!keyStore.containsAlias(ecKeyPairAlias)) {
                logger.info("flow=[KEYSTORE] message=\"EC alias doesn't exist\"");
                ecKeyPairAlias = UUID.randomUUID().toString();
                generateEcKeyPair(ecKeyPairAlias);
                // ES256 is recorded as the JWT signing algorithm only for a device that is not yet
                // paired, so a paired device keeps its stored algorithm even when the EC pair is
                // recreated.
                if (!DataManager.SessionConfigKey.get(context).isPaired()) {
                    DataManager.SessionConfigKey.get(context).setJwtSigningAlgorithm("ES256");
                }
                DataManager.SessionConfigKey.get(context).setEcKeyPairAlias(ecKeyPairAlias);
            }
            return keyStore.getCertificate(ecKeyPairAlias).getPublicKey();
        } catch (InvalidAlgorithmParameterException | NoSuchProviderException | InvalidKeyException e) {
            logger.error(String.format("flow=[KEYSTORE] message=\"Cannot get EC publicKey, error=%s\"", e));
            return null;
        } catch (IOException | CertificateException | NoSuchAlgorithmException | KeyStoreException e) {
            logger.error(String.format("flow=[KEYSTORE] message=\"Cannot get EC publicKey, error=%s\"", e));
            return null;
        }
    }

    /**
     * Reads a private key under a fixed alias without ever generating it; returns null when no
     * entry exists and on any keystore error.
     */
    public static PrivateKey getConvergencePrivateKey() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry("PingIDKey4PrivateKey", null);
            PrivateKey privateKey = privateKeyEntry != null ? privateKeyEntry.getPrivateKey() : null;
            return privateKey;
        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException | UnrecoverableEntryException e) {
            logger.error("flow=[CONVERGENCE] message=\"" + e.getMessage() + "\"");
            return null;
        }
    }

    /**
     * Generates a secp256r1 EC pair under the given alias for SHA-256 signing and verification
     * only, with the same certificate validity window as the RSA pair.
     */
    public static KeyPair generateEcKeyPair(String alias) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException, InvalidKeyException {
        Date notBefore = new Date();
        // certificate valid for 25 years
        Date notAfter = new Date(notBefore.getTime() + 788400000000L);
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
        keyPairGenerator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY).setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1")).setDigests(new String[]{"SHA-256"}).setCertificateSerialNumber(new BigInteger(64, new SecureRandom())).setCertificateNotBefore(notBefore).setCertificateNotAfter(notAfter).build());
        KeyPair keyPair = keyPairGenerator.generateKeyPair();
        // Initializing an ECDSA signer with the new private key makes an unusable key fail here
        // with InvalidKeyException, which getEcPublicKey catches and turns into null.
        Signature.getInstance("SHA256withECDSA").initSign(keyPair.getPrivate());
        return keyPair;
    }
}
