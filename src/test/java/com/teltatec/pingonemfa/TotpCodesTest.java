/*
 * Checks one-time codes made two ways. In the first, TotpSecretStore decrypts an RSA-encrypted
 * stored secret into a TimeRangeNode of labelled time ranges. In the second, OtpUri builds codes
 * from otpauth URIs for both TOTP and HOTP.
 */
package com.teltatec.pingonemfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * TOTP codes against RFC 6238's vectors. The SDK's package is instrumented so that its clock is
 * Robolectric's, which the test sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.teltatec.pingonemfa")
public class TotpCodesTest {
    /**
     * The shared secret as text. The first test encrypts it for storage, and the HOTP case passes
     * it raw.
     */
    private static final String SHA1_SECRET = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        NewProcess.start();
    }

    @Test
    public void storedSecretYieldsRfcPasscodes() throws Exception {
        // The server sends the secret encrypted with the device's RSA key.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // The public half of the device key pair: TotpSecretStore has to decrypt with the matching
        // private key.
        cipher.init(Cipher.ENCRYPT_MODE, KeyStoreHelper.getRsaPublicKey(context));
        byte[] encrypted = cipher.doFinal(SHA1_SECRET.getBytes(StandardCharsets.US_ASCII));
        PreferencesManager.getInstance().putString(context, "totp_secret", Base64.encodeToString(encrypted, Base64.NO_WRAP));
        // A 30-second window makes each code cover one step, for example 59 s falls in step 1 and
        // 1111111109 s in step 37037036.
        PreferencesManager.getInstance().setWindowSize(context, 30);

        long[] seconds = {59L, 1111111109L, 1234567890L, 2000000000L};
        String[] codes = {"287082", "081804", "005924", "279037"};
        for (int i = 0; i < seconds.length; i++) {
            // The clock is set before loadSecret so that the ranges it builds contain the instant
            // that findRangeContaining looks up.
            SystemClock.setCurrentTimeMillis(seconds[i] * 1000);
            TimeRangeNode passcodes = TotpSecretStore.loadSecret(context);
            assertEquals(codes[i], passcodes.findRangeContaining(seconds[i] * 1000).label);
        }
    }

    @Test
    public void missingOrUnreadableSecretIsReported() {
        // Creates the key pair first, so the only failure left is the missing secret and not a
        // missing key.
        KeyStoreHelper.getRsaPublicKey(context);
        assertThrows(SecretNotFoundException.class, () -> TotpSecretStore.loadSecret(context));
        // This value decodes as base64 but is not ciphertext for the key, so loading now fails
        // with the decrypt exception.
        PreferencesManager.getInstance().putString(context, "totp_secret", "bm55WUThB4C1mDMcDP==");
        assertThrows(SecretDecryptException.class, () -> TotpSecretStore.loadSecret(context));
    }

    @Test
    public void otpauthUriYieldsItsCodes() throws Exception {
        OtpUri totp = new OtpUri(secretUri("otpauth://totp/ACME:alice?issuer=ACME&algorithm=SHA256&digits=8&period=30",
                "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZA"));
        assertEquals("alice", totp.accountName);
        // generateCode takes the step count itself, for example 59 / 30 = 1.
        assertEquals("46119246", totp.generateCode(59L / 30));
        assertEquals("68084774", totp.generateCode(1111111109L / 30));

        // toString writes the secret back in Base32: the URI it gives yields the same codes.
        Uri again = Uri.parse(totp.toString());
        // The reparsed URI takes its secret from the secret query parameter that toString wrote.
        OtpUri reparsed = new OtpUri(secretUri(totp.toString(), again.getQueryParameter("secret")));
        assertEquals("91819424", reparsed.generateCode(1234567890L / 30));

        OtpUri hotp = new OtpUri(secretUri("otpauth://hotp/alice?counter=1", SHA1_SECRET));
        assertEquals(1L, hotp.counter);
        // With no algorithm or digits given, counter 1 yields the same code as the stored-secret
        // case at 59 s, which is also step 1.
        assertEquals("287082", hotp.generateCode(hotp.counter));
    }

    /**
     * Keeps the secret apart from the URI, as its ASCII bytes.
     */
    private static SecretUri secretUri(String uri, String secret) {
        SecretUri secretUri = new SecretUri();
        secretUri.uri = Uri.parse(uri);
        secretUri.secret = secret.getBytes(StandardCharsets.US_ASCII);
        return secretUri;
    }
}
