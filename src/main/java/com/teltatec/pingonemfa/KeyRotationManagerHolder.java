/*
 * Singleton holder for KeyRotationManager, whose instance comes from
 * KeyRotatorConstructor.INSTANCE.
 */
package com.teltatec.pingonemfa;

public final class KeyRotationManagerHolder extends SingletonHolder<KeyRotationManager> {

  public KeyRotationManagerHolder() {
    super(KeyRotatorConstructor.INSTANCE);
  }

}
