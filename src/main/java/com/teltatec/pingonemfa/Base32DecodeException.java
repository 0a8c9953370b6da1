/*
 * Checked exception carrying the message describing a decoding failure.
 */
package com.teltatec.pingonemfa;

public final class Base32DecodeException extends Exception {
    public Base32DecodeException(String message) {
        super(message);
    }
}
