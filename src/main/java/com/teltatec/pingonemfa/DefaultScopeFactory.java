package com.teltatec.pingonemfa;

public final class DefaultScopeFactory extends SingletonHolder<KeyRotationManager> {

  public DefaultScopeFactory() {
    // Every instance delegates to the shared KeyRotatorConstructor.INSTANCE.
    super(KeyRotatorConstructor.INSTANCE);
  }

}
