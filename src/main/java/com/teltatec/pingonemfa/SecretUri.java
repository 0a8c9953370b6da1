/*
 * Pairs an otpauth Uri with its raw secret bytes, so OtpUri can decode the secret and then zero it
 * in place.
 */
package com.teltatec.pingonemfa;

import android.net.Uri;

import java.util.Arrays;

public final class SecretUri {
    public byte[] secret;
    public Uri uri;

    /** Clear secret */
    public final void clearSecret() {
        // Overwrites the held array itself, so anyone holding getSecret's result also sees zeros.
        Arrays.fill(secret, (byte) 0);
    }

    /** @return secret */
    public final byte[] getSecret() {
        return secret;
    }

    /** @return uri */
    public final Uri getUri() {
        return uri;
    }
}
