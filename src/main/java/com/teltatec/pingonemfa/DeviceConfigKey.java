package com.teltatec.pingonemfa;

/**
 * Ties SingletonHolder to DeviceConfigFactory.INSTANCE; the constructor takes no arguments.
 */
public final class DeviceConfigKey extends SingletonHolder {
    public DeviceConfigKey() {
        super(DeviceConfigFactory.INSTANCE);
    }
}
