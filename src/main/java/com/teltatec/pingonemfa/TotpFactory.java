package com.teltatec.pingonemfa;

import android.net.Uri;

/**
 * Turns a decrypted TOTP secret (Base32 text) into its passcodes: one TimeRangeNode for the
 * current time window and one for the window after it, each labelled with its code.
 */
public final class TotpFactory {

    /** Throws MissingDataException when the secret or the window size can't be read. */
    public static TimeRangeNode create(byte[] secret, String windowSize) throws MissingDataException {
        SecretUri secretUri = new SecretUri();
        secretUri.uri = Uri.parse("otpauth://totp/device?period=" + windowSize);
        secretUri.secret = secret;
        OtpUri otp = new OtpUri(secretUri);

        long windowMillis = otp.period * 1000L;
        long counter = System.currentTimeMillis() / windowMillis;
        TimeRangeNode current = new TimeRangeNode(otp.generateCode(counter), counter * windowMillis, (counter + 1) * windowMillis);
        current.next = new TimeRangeNode(otp.generateCode(counter + 1), (counter + 1) * windowMillis, (counter + 2) * windowMillis);
        return current;
    }
}
