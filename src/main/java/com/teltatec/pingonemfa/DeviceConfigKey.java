package com.teltatec.pingonemfa;

/**
 * Ties SingletonHolder to PlayIntegrityHelperConstructor.INSTANCE; the constructor takes no arguments.
 */
public final class DeviceConfigKey extends SingletonHolder<PlayIntegrityHelper> {
    public DeviceConfigKey() {
        super(PlayIntegrityHelperConstructor.INSTANCE);
    }
}
