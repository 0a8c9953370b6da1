package com.obdafen.authenticator;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import app.ping.PingPreferences;
import host.keystore.AndroidKeyStoreProvider;
import java.security.Security;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * EBSApplication.onCreate, as the manifest starts it. Pending (src/test/pending): moves to
 * src/test/java once EBSApplication and the launcher screen compile.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartUpTest {
    @Before
    public void setUp() {
        Security.removeProvider(AndroidKeyStoreProvider.NAME);
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    @Test
    public void onCreateResolvesFlagsConfiguresSdkAndBuildsConnections() throws Exception {
        EBSApplication app = (EBSApplication) RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();

        assertSame(app, EBSApplication.Companion.getInstance());
        assertNotNull(app.configRepository);
        assertNull(app.getInitException());
        assertTrue(app.getResourceProvider().getConnectionBuilder().isInitialized());
        // configure's result: stored on success; on a first failure, reported and toasted.
        boolean stored = false;
        for (int i = 0; i < 500 && !stored && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            stored = PingPreferences.isPingConfigured(app);
        }
        assertTrue(stored || ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void connectionBuilderFailureShowsStartUpErrorDialogOnNextScreen() throws Exception {
        String algorithm = Security.getProperty("ssl.TrustManagerFactory.algorithm");
        Security.setProperty("ssl.TrustManagerFactory.algorithm", "none");
        EBSApplication app;
        try {
            app = (EBSApplication) RuntimeEnvironment.getApplication();
        } finally {
            Security.setProperty("ssl.TrustManagerFactory.algorithm", algorithm);
        }
        assertNotNull(app.getInitException());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        ShadowLooper.idleMainLooper();

        boolean shown = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            shown |= dialog.isShowing() && message != null
                    && message.getText().toString().startsWith("An error was encountered during startup.");
        }
        assertTrue(shown);
    }
}
