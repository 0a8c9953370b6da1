/*
 * Decodes Base32 text in the standard uppercase alphabet into bytes, through one shared instance
 * whose lookup table is built at construction. decode strips separators and rejects any character
 * outside the alphabet. It packs five bits per character into an int buffer and emits a byte
 * whenever eight bits are available.
 */
package com.teltatec.pingonemfa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class Base32Codec {

    public static final Base32Codec INSTANCE = new Base32Codec();
    public final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".toCharArray();
    /**
     * Five, since the alphabet has 32 = 2^5 entries; MASK is then 31.
     */
    public final int BITS_PER_CHAR = Integer.numberOfTrailingZeros(ALPHABET.length);
    public final HashMap VALUE_INDEX = new HashMap();
    public final int MASK = (ALPHABET.length - 1);

    public Base32Codec() {
        for (int i = 0; i < ALPHABET.length; i++) {
            VALUE_INDEX.put(Character.valueOf(ALPHABET[i]), i);
        }
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Always throws, so the shared INSTANCE cannot be copied through clone.
        throw new CloneNotSupportedException();
    }

    public static byte[] decode(byte[] encoded) throws Base32DecodeException {
        Base32Codec base32Handler = INSTANCE;
        // Drop '-' and ' ' separators
        ArrayList cleanedList = new ArrayList();
        for (byte b : encoded) {
            if (b != 45 && b != 32) {
                cleanedList.add(Byte.valueOf(b));
            }
        }
        int size = cleanedList.size();
        byte[] cleaned = new byte[size];
        for (int i = 0; i < size; i++) {
            cleaned[i] = ((Number) cleanedList.get(i)).byteValue();
        }
        int bitBuffer = 0;
        int bitCount = 0;
        int outIndex = 0;
        cleanedList.clear();
        // Output length is floor(5 × chars / 8). For example, 16 characters give 10 bytes, and
        // trailing bits that do not fill a whole byte are dropped.
        byte[] decoded = new byte[((base32Handler.BITS_PER_CHAR * cleaned.length) / 8)];
        for (byte value : cleaned) {
            char c = (char) value;
            if (!base32Handler.VALUE_INDEX.containsKey(Character.valueOf(c))) {
                throw new Base32DecodeException("Illegal character: " + c);
            }
            // Example: "ME" gives 12, then (12 << 5) | 4 = 388. After ten bits the top eight, 388
            // >> 2 = 97, become the output byte and two bits stay pending.
            bitBuffer = (bitBuffer << base32Handler.BITS_PER_CHAR) | (((Number) base32Handler.VALUE_INDEX.get(Character.valueOf(c))).intValue() & base32Handler.MASK);
            bitCount += base32Handler.BITS_PER_CHAR;
            if (bitCount >= 8) {
                decoded[outIndex] = (byte) (bitBuffer >> (bitCount - 8));
                bitCount -= 8;
                outIndex++;
            }
        }
        // Overwrites the caller's encoded array with zeros before returning, so callers must not
        // reuse it.
        Arrays.fill(encoded, (byte) 0);
        return decoded;
    }

}
