package com.teltatec.pingonemfa;

import host.keystore.AndroidKeyStoreProvider;
import java.lang.reflect.Field;
import java.security.Security;

/** Test set-up for a fresh process: the host's keystore registered and no settings singleton yet. */
public final class NewProcess {
    private NewProcess() {
    }

    public static void start() throws Exception {
        Security.removeProvider(AndroidKeyStoreProvider.NAME);
        Security.addProvider(new AndroidKeyStoreProvider());
        Field instance = DataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
