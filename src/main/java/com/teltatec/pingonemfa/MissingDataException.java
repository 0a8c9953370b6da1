/*
 * Checked exception with no message or cause of its own.
 */
package com.teltatec.pingonemfa;

public final class MissingDataException extends Exception {
}
