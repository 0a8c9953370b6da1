/*
 * Parses an otpauth URI into the settings of an hotp or totp account and generates one-time codes
 * from them. The constructor first runs validateUri, which sets type (1 for hotp, 2 for totp). It
 * then reads the label, issuer, algorithm, digits and period, plus the counter for hotp only,
 * decodes the secret with Base32Codec and zeroes the SecretUri's copy. Any missing or malformed
 * piece throws MissingDataException. generateCode turns a counter into an HMAC-derived code, using
 * a 26-symbol alphabet instead of decimal digits when the label issuer is the special name checked
 * in the code. toString rebuilds an otpauth URI and re-encodes the secret.
 */
package com.teltatec.pingonemfa;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class OtpUri {

    /**
     * 26 symbols: each generated character takes code % 26, and the code is then divided by 26.
     */
    public static final char[] STEAM_CHARS = "23456789BCDFGHJKMNPQRTVWXY".toCharArray();

    public final String issuer;
    public final String labelIssuer;
    public final String accountName;
    public final String algorithm;
    public final int digits;
    public final int period;
    public final byte[] secret;
    /**
     * Set by validateUri: 1 for hotp, 2 for totp.
     */
    public int type;
    /**
     * Parsed only for hotp; stays 0 for totp.
     */
    public long counter;

    public OtpUri(SecretUri secretUri) throws MissingDataException {
        final Uri uri = secretUri.getUri();
        /**
         * Requirements:
         * protocol: otpauth
         * label: at least account name
         * parameters: secret
         */

        int typIndex = -1;
        // Must run before the counter step, which depends on the type set here.
        validateUri(uri);

        String tmp = uri.getPath();
        if (tmp == null)
            throw new MissingDataException();

        // Strips the leading slash, e.g. path '/Issuer:alice' becomes 'Issuer:alice' and splits at
        // the first colon into labelIssuer 'Issuer' and accountName 'alice'; without a colon
        // labelIssuer is empty and the whole label is the account, and any later colons stay in
        // accountName.
        tmp = tmp.replaceFirst("/", "");
        if (tmp.isEmpty())
            throw new MissingDataException();

        typIndex = tmp.indexOf((int) ':');

        labelIssuer = typIndex >= 0 ? tmp.substring(0, typIndex) : "";
        issuer = uri.getQueryParameter("issuer");

        // Account
        accountName = typIndex >= 0 ? tmp.substring(typIndex + 1) : tmp.substring(0);

        // Algorithm try to parse, default to sha1
        tmp = uri.getQueryParameter("algorithm");
        // Defaults to sha1 and upper-cases the name, e.g. 'sha256' becomes 'SHA256' and is checked
        // as 'HmacSHA256'; an algorithm Mac doesn't support is rejected.
        algorithm = (tmp == null ? "sha1" : tmp).toUpperCase(Locale.US);

        try {
            Mac.getInstance("Hmac" + algorithm);
        } catch (NoSuchAlgorithmException vv) {
            throw new MissingDataException();
        }

        // digits try to parse, default to 6
        try {
            tmp = uri.getQueryParameter("digits");
            // Defaults to 6; for other issuers 7 is rejected while 6 and 8 pass, and the special
            // issuer accepts any integer. The MissingDataException isn't a NumberFormatException,
            // so it passes through this catch.
            digits = Integer.parseInt((tmp == null ? "6" : tmp));

            // Only Steam codes may use other lengths than 6 or 8
            if (!labelIssuer.equals("Steam") && (digits != 6 && digits != 8))
                throw new MissingDataException();
        } catch (NumberFormatException vv) {
            throw new MissingDataException();
        }

        // period try to parse, default 30
        try {
            tmp = uri.getQueryParameter("period");
            int per = Integer.parseInt((tmp == null ? "30" : tmp));
            // A zero or negative period falls back to 30, but non-numeric text fails.
            period = per > 0 ? per : 30;
        } catch (NumberFormatException vv) {
            throw new MissingDataException();
        }

        // Now for counter
        if (type == 1) {
            try {
                tmp = uri.getQueryParameter("counter");
                // A missing counter means 0; non-numeric text or a value outside the long range
                // fails.
                counter = Long.parseLong((tmp == null ? "0" : tmp));
            } catch (NumberFormatException vv) {
                throw new MissingDataException();
            }
        }

        // Secret
        try {
            // Any decoding error becomes MissingDataException; on success the SecretUri's array is
            // zeroed, so getSecret afterwards returns zeros.
            secret = Base32Codec.decode(secretUri.getSecret());

            // Null out our earlier secret
            secretUri.clearSecret();
        } catch (Exception vv) {
            throw new MissingDataException();
        } // if we can't decode it, it's useless.

        // image is optional and not used
        uri.getQueryParameter("image");
    }

    /**
     * Computes an HMAC over the 8-byte counter, then cuts four bytes of the hash down to a code of
     * the configured length.
     */
    public final String generateCode(long counter) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(8);
        // ByteBuffer writes big-endian, e.g. counter 1 becomes seven zero bytes followed by 0x01.
        byteBuffer.putLong(counter);
        byte[] counter64 = byteBuffer.array();

        int code;
        int otpLength = 1;
        // otpLength becomes 10 to the power of digits, e.g. 1,000,000 for 6 digits.
        for (int length = digits; length > 0; length--) otpLength *= 10;

        try {
            final Mac hmac = Mac.getInstance("Hmac" + algorithm);
            final SecretKeySpec spec = new SecretKeySpec(secret, "Hmac" + algorithm);
            hmac.init(spec);
            byte[] hash = hmac.doFinal(counter64);

            // Dynamically truncate
            int offset = hash[hash.length - 1] & 15;
            code =
                    ((hash[offset    ] & 127) << 24) |
                    ((hash[offset + 1] & 0xff) << 16) |
                    ((hash[offset + 2] & 0xff) << 8 ) |
                     (hash[offset + 3] & 0xff);

            // The special issuer gets 'digits' characters from STEAM_CHARS, the least significant
            // first.
            if (labelIssuer.equals("Steam")) {
                StringBuilder steam = new StringBuilder();
                for (int i = 0; i < digits; ++i)
                {
                    steam.append(STEAM_CHARS[code % STEAM_CHARS.length]);
                    code /= STEAM_CHARS.length;
                }
                return steam.toString();
            } else {
                // E.g. code 1234567890 with 6 digits gives 1234567890 % 1000000 = 567890, and a
                // result like 42 is left-padded to '000042'.
                String codeStr = Integer.toString(code % otpLength);

                // Pad
                while (codeStr.length() != digits) codeStr = "0" + codeStr;
                return codeStr;
            }
        } catch (final InvalidKeyException | IllegalArgumentException vv) {
            vv.printStackTrace();
        } catch (final NoSuchAlgorithmException ignored) {
            ignored.printStackTrace();
        }
        // Reached only when HMAC setup fails: the error is printed and an empty string is returned
        // instead of a code.
        return "";
    }

    /**
     * Rejects a null Uri, a scheme other than otpauth, a missing authority or path, and any
     * authority but totp or hotp; as a side effect it sets type.
     */
    public final void validateUri(final Uri uri) throws MissingDataException {
        if (null == uri)
            throw new MissingDataException();

        if (null == uri.getScheme() || !uri.getScheme().equals("otpauth"))
            throw new MissingDataException();

        if (null == uri.getAuthority())
            throw new MissingDataException();

        if (uri.getAuthority().equals("totp")) {
            type = 2;
        } else if (uri.getAuthority().equals("hotp")) {
            type = 1;
        } else {
            throw new MissingDataException();
        }

        if (null == uri.getPath())
            throw new MissingDataException();
    }

    @NonNull
    @Override
    public String toString() {
        // Rebuilds the label as 'issuer:account', or just the account when labelIssuer is empty.
        String issuerAccount = labelIssuer.equals("") ? accountName : labelIssuer + ":" + accountName;

        // Base32-encode the secret
        String encodedSecret = "";
        final Base32Codec codec = Base32Codec.INSTANCE;
        if (secret.length != 0) {
            // The cap keeps secret.length * 8 within int: 268435456 * 8 would be 2147483648, one
            // past Integer.MAX_VALUE.
            if (secret.length >= 268435456) {
                throw new IllegalArgumentException();
            }
            int bitsPerChar = codec.BITS_PER_CHAR;
            // The capacity is the bit count divided by BITS_PER_CHAR, rounded up.
            StringBuilder result = new StringBuilder((secret.length * 8 + bitsPerChar - 1) / bitsPerChar);
            int buffer = secret[0];
            int next = 1;
            int bitsLeft = 8;
            // Emits BITS_PER_CHAR bits per character from buffer, pulling in 8 more bits whenever
            // fewer remain and, after the last byte, padding the final partial group with zero
            // bits on the right.
            while (bitsLeft > 0 || next < secret.length) {
                int shift = codec.BITS_PER_CHAR;
                if (bitsLeft < shift) {
                    if (next < secret.length) {
                        buffer = buffer << 8 | secret[next] & 0xff;
                        bitsLeft += 8;
                        next++;
                    } else {
                        int pad = shift - bitsLeft;
                        buffer <<= pad;
                        bitsLeft += pad;
                    }
                }
                int mask = codec.MASK;
                bitsLeft -= shift;
                result.append(codec.ALPHABET[buffer >> bitsLeft & mask]);
            }
            encodedSecret = result.toString();
        }

        Uri.Builder uri = new Uri.Builder()
            .scheme("otpauth")
            .path(issuerAccount)
            .appendQueryParameter("secret", encodedSecret)
            .appendQueryParameter("issuer", issuer != null ? issuer : labelIssuer)
            .appendQueryParameter("algorithm", algorithm)
            .appendQueryParameter("digits", Integer.toString(digits))
            .appendQueryParameter("period", Integer.toString(period));

        switch (IndexHelper.toZeroBased(type)) {
            case 0:
                uri.authority("hotp");
                // Writes the stored counter plus one, e.g. a counter of 5 is exported as
                // 'counter=6'.
                uri.appendQueryParameter("counter", Long.toString(counter + 1));
                break;
            case 1:
                uri.authority("totp");
                break;
        }

        return uri.build().toString();
    }
}
