package com.teltatec.pingonemfa;

public final class DefaultSettings extends BaseSettings {

    /**
     * Every instance shares the single GeosClientFactory.instance.
     */
    public DefaultSettings() {
        super(GeosClientFactory.instance);
    }
}
