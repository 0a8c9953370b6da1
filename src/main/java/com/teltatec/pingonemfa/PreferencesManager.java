/*
 * Reads and writes the "pingidsdkv2.prefs" SharedPreferences, holding plain string, boolean and
 * int entries as well as encrypted strings. storeEncrypted encrypts with the key from
 * KeyStoreHelper.getOrCreateAesKey and stores Base64 ciphertext. getDecryptedString reads that
 * entry and its IV back and decrypts with the same key and scheme, so both must agree on key and
 * cipher. All writes use apply, so they commit asynchronously.
 */
package com.teltatec.pingonemfa;

import android.content.Context;
import android.util.Base64;

import com.teltatec.pingidsdkv2.types.NotificationProvider;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.interfaces.RSAKey;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helpers around the "pingidsdkv2.prefs" file. Encrypted entries keep their IV beside them
 * under the same name plus "_iv".
 */
public final class PreferencesManager {
    public static final Logger LOG;
    /**
     * Created eagerly in the static block; getInstance only builds a new one if this is later set
     * to null.
     */
    public static PreferencesManager instance;

    static {
        LOG = LoggerFactory.getLogger(PreferencesManager.class);
        instance = new PreferencesManager();
    }

    public void storeEncrypted(Context context, String name, String value) {
        androidx.core.util.Pair<String, byte[]> encryptedValue = null;
        // A null value is written as null, which SharedPreferences treats as removing the entry.
        if (value == null) {
            putString(context, name, null);
            return;
        }
        try {
            SecretKey secureKey = KeyStoreHelper.getOrCreateAesKey();
            Cipher cipher = null;
            // The key's type selects the scheme. An RSA private key switches to AES-CBC with a
            // derived key, and any other key uses AES-GCM directly.
            if (secureKey instanceof PrivateKey) {
                cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                // Legacy RSA keys: derive an AES key from the SHA-256 of the modulus
                byte[] modulusBytes = ((RSAKey) secureKey).getModulus().toByteArray();
                // BigInteger.toByteArray adds a leading zero sign byte when the top bit is set,
                // for example 257 bytes for a 2048-bit modulus. Dropping it hashes the plain 256
                // bytes, exactly as getDecryptedString does.
                if (modulusBytes[0] == 0) {
                    byte[] newModulus = new byte[modulusBytes.length - 1];
                    System.arraycopy(modulusBytes, 1, newModulus, 0, modulusBytes.length - 1);
                    modulusBytes = newModulus;
                }
                byte[] hash = MessageDigest.getInstance("SHA-256", "AndroidOpenSSL").digest(modulusBytes);
                // All 32 SHA-256 bytes become an AES-256 key.
                secureKey = new SecretKeySpec(hash, 0, 32, "AES");
                // SecretKeySpec copies its key bytes, so wiping the modulus and hash here leaves
                // the derived key usable.
                Arrays.fill(modulusBytes, (byte) 0);
                Arrays.fill(hash, (byte) 0);
            } else {
                cipher = Cipher.getInstance("AES/GCM/NoPadding");
            }
            // No IV is passed, so the cipher generates one at init. It is read back with getIV and
            // stored so that decryption can reuse it.
            cipher.init(Cipher.ENCRYPT_MODE, secureKey);
            byte[] encryptedArray = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            encryptedValue = new androidx.core.util.Pair<>(Base64.encodeToString(encryptedArray, Base64.NO_WRAP), cipher.getIV());
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | NoSuchProviderException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        // If encryption threw, encryptedValue stays null. Nothing is written, the earlier
        // ciphertext and IV remain, and only an error is logged.
        if (encryptedValue != null) {
            // Ciphertext and IV are written in two separate asynchronous edits, ciphertext first.
            putString(context, name, encryptedValue.first);
            String iv64 = Base64.encodeToString(encryptedValue.second, Base64.NO_WRAP);
            context.getSharedPreferences("pingidsdkv2.prefs", Context.MODE_PRIVATE)
                    .edit()
                    .putString(name + "_iv", iv64)
                    .apply();
        } else {
            LOG.error("Couldn't get encryption result, the value of " + name + " is not stored");
        }
    }

    public void putString(Context context, String name, String value) {
        context.getSharedPreferences("pingidsdkv2.prefs", Context.MODE_PRIVATE).edit().putString(name, value).apply();
    }

    public int getDataVersion(Context context) {
        String dataVersion = getString(context, "data_version");
        // A missing version counts as 0. A stored non-numeric string makes parseInt throw
        // NumberFormatException.
        if (dataVersion == null) {
            return 0;
        }
        return Integer.parseInt(dataVersion);
    }

    public NotificationProvider getNotificationProvider(Context context) {
        String notificationProviderName = getString(context, "notification_provider");

        // Only a stored value of exactly "HMS" yields HMS. A missing or empty value, or any other
        // name, even another valid provider, falls back to FCM.
        if (notificationProviderName != null && !notificationProviderName.isEmpty()) {
            for (NotificationProvider notificationProvider : NotificationProvider.values()) {
                if (notificationProvider.name().equals(notificationProviderName)) {
                    if (NotificationProvider.HMS.name().equals(notificationProviderName)) {
                        return NotificationProvider.HMS;
                    }
                    break;
                }
            }
        }
        return NotificationProvider.FCM;
    }

    public void clearSdkPrefs(Context context) {
        // Clears the separate "pingidsdk.prefs" file, not the "pingidsdkv2.prefs" file the other
        // methods use.
        context.getSharedPreferences("pingidsdk.prefs", Context.MODE_PRIVATE).edit().clear().apply();
    }

    public void clearPrefs(Context context) {
        context.getSharedPreferences("pingidsdkv2.prefs", Context.MODE_PRIVATE).edit().clear().apply();
    }

    public void enableTotpState(Context context) {
        putBoolean(context, "totp_state", true);
    }

    public boolean getAllowNotifications(Context context) {
        // An absent entry counts as allowed.
        return context.getSharedPreferences("pingidsdkv2.prefs", Context.MODE_PRIVATE).getBoolean("allow_notifications", true);
    }

    public String getString(Context context, String name) {
        return context.getSharedPreferences("pingidsdkv2.prefs", Context.MODE_PRIVATE).getString(name, null);
    }

    public void putBoolean(Context context, String name, boolean value) {
        context.getSharedPreferences("pingidsdkv2.prefs", Context.MODE_PRIVATE).edit().putBoolean(name, value).apply();
    }

    public void removeLoggingKeys(Context context) {
        // Removes both the logging key and its IV companion, following the name-plus-"_iv" pattern
        // that storeEncrypted writes.
        context.getSharedPreferences("pingidsdkv2.prefs", Context.MODE_PRIVATE).edit().remove("logging_encryption_key").apply();
        context.getSharedPreferences("pingidsdkv2.prefs", Context.MODE_PRIVATE).edit().remove("logging_encryption_key_iv").apply();
    }

    public String getDecryptedString(Context context, String name) {
        String storedValue = getString(context, name);
        // Nothing stored means null, returned without touching the keystore.
        if (storedValue == null) {
            return null;
        }
        String ivName = com.google.android.gms.internal.vision.t2_2.d(name, "_iv");
        byte[] iv = Base64.decode(context.getSharedPreferences("pingidsdkv2.prefs", Context.MODE_PRIVATE).getString(ivName, null), Base64.NO_WRAP);
        // Must be the key that storeEncrypted used; any other key fails decryption and the method
        // returns null.
        SecretKey currentKey = KeyStoreHelper.getOrCreateAesKey();
        try {
            Cipher cipher = null;
            // Mirrors storeEncrypted. A secret key uses GCM with a 128-bit tag, and an RSA private
            // key uses CBC with the SHA-256-of-modulus key and the stored IV.
            if (!(currentKey instanceof PrivateKey)) {
                cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, currentKey, new GCMParameterSpec(128, iv));
            } else if (currentKey instanceof PrivateKey) {
                cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                byte[] modulusBytes = ((RSAKey) currentKey).getModulus().toByteArray();
                if (modulusBytes[0] == 0) {
                    byte[] newModulus = new byte[modulusBytes.length - 1];
                    System.arraycopy(modulusBytes, 1, newModulus, 0, modulusBytes.length - 1);
                    modulusBytes = newModulus;
                }
                byte[] hash = MessageDigest.getInstance("SHA-256", "AndroidOpenSSL").digest(modulusBytes);
                SecretKeySpec secretKeySpec = new SecretKeySpec(hash, 0, 32, "AES");
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
                Arrays.fill(hash, (byte) 0);
            }
            // Under GCM, doFinal checks the tag and throws AEADBadTagException, a
            // BadPaddingException, on altered or mismatched data.
            byte[] result = cipher.doFinal(Base64.decode(storedValue, Base64.NO_WRAP));
            // Decodes with the platform default charset, which on Android is UTF-8, the same
            // encoding storeEncrypted used.
            return new String(result);

        } catch (NoSuchPaddingException
                 | NoSuchAlgorithmException
                 | InvalidAlgorithmParameterException
                 | InvalidKeyException
                 | BadPaddingException
                 | IllegalBlockSizeException
                 | NoSuchProviderException e) {
            // A failure is logged with the entry name and returned as null, the same result as a
            // missing entry.
            LOG.error("flow=[PREFERENCES_MANAGER] message=\"failed to decrypt value by key {}\", error={}", name, e.getMessage());
            return null;
        }
    }

    public void setWindowSize(Context context, int windowSize) {
        // Stored as an int, unlike most entries here, which are strings.
        context.getSharedPreferences("pingidsdkv2.prefs", Context.MODE_PRIVATE).edit().putInt("window_size", windowSize).apply();
    }


    public static PreferencesManager getInstance() {
        if (instance == null) {
            instance = new PreferencesManager();
        }
        return instance;
    }
}
