/*
 * Removes the Android Keystore entry whose alias a KeyPairHolder reports, and logs the result
 * instead of throwing.
 */
package com.teltatec.pingonemfa;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public abstract class KeyStoreUtil {

  public static void clearKeyStoreEntry(KeyPairHolder generatedKeyPair) {
    final String alias = generatedKeyPair.getKeyAlias();
    try {
      java.security.KeyStore keyStore =
          java.security.KeyStore.getInstance("AndroidKeyStore");
      // The Android Keystore must be loaded, with a null parameter, before entries can be deleted.
      keyStore.load(null);
      keyStore.deleteEntry(alias);
      KeyStoreHelper.logger.info("flow=[KEYSTORE] message=\"keyPair with alias " + alias + " deleted from keystore\"");

    } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException e) {
      // Failures are only logged, so callers cannot tell whether the entry still exists.
      KeyStoreHelper.logger.error("flow=[CONVERGENCE] message=\"error clearing keystore entry: " + e.getMessage() + "\"");
    }
  }
}
