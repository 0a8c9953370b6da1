/*
 * Checked exception that loadSecret throws when TotpFactory cannot build a node from the decrypted
 * secret.
 */
package com.teltatec.pingonemfa;

public final class SecretParseException extends Exception {}
