/*
 * Subclass of SingletonHolder built with PreferenceKeys.sessionConfig as its argument.
 */
package com.teltatec.pingonemfa;

public final class SessionConfigKey extends SingletonHolder {
    public SessionConfigKey() {
        super(PreferenceKeys.sessionConfig);
    }
}
