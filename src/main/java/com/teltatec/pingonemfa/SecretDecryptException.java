/*
 * Checked exception TotpSecretStore throws when the stored secret cannot be decoded, decrypted or
 * re-encrypted.
 */
package com.teltatec.pingonemfa;

public final class SecretDecryptException extends Exception {}
