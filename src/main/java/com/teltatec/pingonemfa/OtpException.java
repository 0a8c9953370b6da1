/*
 * Checked exception with no message or fields; only its type signals the failure.
 */
package com.teltatec.pingonemfa;

public final class OtpException extends Exception {}
