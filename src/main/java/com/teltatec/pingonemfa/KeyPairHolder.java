package com.teltatec.pingonemfa;

import java.security.KeyPair;

public interface KeyPairHolder {

  public void reset();

  public KeyPair getKeyPair();

  public String getKeyId();

  public String getPublicKeyString();

  /*
   * Provides access to the keyPair's keystore entry key
   */
  public String getKeyAlias();

  /**
   * getKeyAlias names the entry that KeyStoreUtil deletes from the Android keystore.
   */
  public void commit();

  public void cancel();
}
