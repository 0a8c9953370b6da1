/*
 * Keeps a time-based secret in preferences under 'totp_secret', as Base64 text of RSA-encrypted
 * bytes. storeSecret decrypts it with the key-store private key, re-encrypts it for a given public
 * key and writes the result back. loadSecret decrypts it and, with a window size from shared
 * preferences, builds a TimeRangeNode through TotpFactory. Both zero their intermediate buffers
 * once these are no longer needed.
 */
package com.teltatec.pingonemfa;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Arrays;

import javax.crypto.Cipher;

public final class TotpSecretStore {
    public static TotpSecretStore instance;

    /**
     * Creates the instance lazily on the first call; the two secret methods are static and don't
     * need it.
     */
    public static TotpSecretStore getInstance() {
        if (instance == null) {
            instance = new TotpSecretStore();
        }
        return instance;
    }

    /** Re-encrypt the stored secret with the given public key */
    public static void storeSecret(@NonNull final Context context,
                                   PublicKey publicKey)
            throws SecretDecryptException {
        final String secretData = PreferencesManager.getInstance().getString(context, "totp_secret");
        // A missing or blank stored secret is left alone, and the method returns without error.
        if (StringUtils.isNullOrBlank(secretData))
            return;

        byte[] secretBuf = secretData.getBytes();
        byte[] data;
        // Any failure in decoding, decrypting or re-encrypting becomes SecretDecryptException; the
        // stored value is replaced only after every step has succeeded.
        try {
            data = Base64.decode(secretBuf, Base64.NO_WRAP);

            final PrivateKey key = KeyStoreHelper.getRsaPrivateKey(context);
            Cipher cip = Cipher.getInstance("RSA/None/PKCS1Padding");
            byte[] secret;
            cip.init(Cipher.DECRYPT_MODE, key);
            secret = cip.doFinal(data);

            if (secretBuf != null) Arrays.fill(secretBuf, (byte) 0);

            cip = Cipher.getInstance("RSA/None/PKCS1Padding");
            cip.init(Cipher.ENCRYPT_MODE, publicKey);
            data = cip.doFinal(secret);

            if (secret != null) Arrays.fill(secret, (byte) 0);

            String enc = Base64.encodeToString(data, Base64.NO_WRAP);

            if (data != null) Arrays.fill(data, (byte) 0);

            PreferencesManager.getInstance().putString(context, "totp_secret", enc);
        } catch (Exception e) {
            throw new SecretDecryptException();
        }
    }

    /** Load secret from preferences */
    public static TimeRangeNode loadSecret(
            @NonNull final Context context) throws SecretNotFoundException, SecretDecryptException, SecretParseException {

        byte[] secretBuf = null;
        String windowSize = null;
        byte[] secret = null;
        try {
            // A missing value, including a null that makes getBytes throw, becomes
            // SecretNotFoundException, as does an empty one below.
            secretBuf = PreferencesManager.getInstance().getString(context, "totp_secret").getBytes();
        } catch (Exception e) {
            throw new SecretNotFoundException();
        }

        if (null == secretBuf || secretBuf.length == 0)
            throw new SecretNotFoundException();

        // make sure the preferences manager is set up
        PreferencesManager.getInstance();
        // An absent (-1), zero or negative window size falls back to 30, e.g. 0 gives '30'.
        int size = context.getSharedPreferences("pingidsdkv2.prefs", Context.MODE_PRIVATE).getInt("window_size", -1);
        if (size <= 0)
            size = 30;
        windowSize = String.valueOf(size);

        // Failures here become SecretDecryptException and those from TotpFactory
        // SecretParseException, so the caller can tell which step failed.
        try {
            byte[] secretArr;
            secretArr = Base64.decode(secretBuf, Base64.NO_WRAP);

            final PrivateKey key;
            final Cipher cip;
            key = KeyStoreHelper.getRsaPrivateKey(context);
            cip = Cipher.getInstance("RSA/None/PKCS1Padding");
            cip.init(Cipher.DECRYPT_MODE, key);

            secret = cip.doFinal(secretArr);

            // Clear base64-encoded secret so it's not in memory longer than necessary
            Arrays.fill(secretBuf, (byte) 0);
        } catch (Exception e) {
            throw new SecretDecryptException();
        }

        try {
            final TimeRangeNode totp;
            totp = TotpFactory.create(secret, windowSize);

            // Clear decrypted secret
            Arrays.fill(secret, (byte) 0);
            return totp;
        } catch (Exception e) {
            throw new SecretParseException();
        }
    }
}
