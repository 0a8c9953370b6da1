/*
 * Checks the application's start-up twice: a normal start, and one where building its TLS
 * connections fails. Each test gets the application through getApplication, which under the
 * lazy-application setting creates it and runs onCreate at that call, so setUp's provider
 * registration and the second test's property change have to come before it.
 */
package com.obdafen.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

/** EBSApplication.onCreate, as the manifest starts it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartUpTest {
    @Before
    public void setUp() {
        // addProvider doesn't add a provider whose name is already installed, so removing first
        // puts a fresh instance in place for each test in the same JVM.
        Security.removeProvider(AndroidKeyStoreProvider.NAME);
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    @Test
    public void onCreateResolvesFlagsConfiguresSdkAndBuildsConnections() throws Exception {
        EBSApplication app = (EBSApplication) RuntimeEnvironment.getApplication();
        // Runs the work onCreate posted to the main looper.
        ShadowLooper.idleMainLooper();

        assertNull(app.getInitException());
        assertTrue(app.getAuthConfiguration().getConnectionBuilder().isInitialized());
        // configure fails (no server to trust): a first failure is toasted and nothing is stored.
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Exactly one toast: the first failure's.
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(PingPreferences.isPingConfigured(app));
    }

    @Test
    public void connectionBuilderFailureShowsStartUpErrorDialogOnNextScreen() throws Exception {
        String algorithm = Security.getProperty("ssl.TrustManagerFactory.algorithm");
        // The default TrustManagerFactory algorithm is read from this property, so with "none" any
        // lookup of the default finds no such algorithm.
        Security.setProperty("ssl.TrustManagerFactory.algorithm", "none");
        EBSApplication app;
        try {
            app = (EBSApplication) RuntimeEnvironment.getApplication();
        } finally {
            // Security properties are JVM-wide; restoring in finally keeps later tests on the
            // normal algorithm even if start-up throws.
            Security.setProperty("ssl.TrustManagerFactory.algorithm", algorithm);
        }
        assertNotNull(app.getInitException());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The error dialog is expected on whichever screen the manifest launches first.
        Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        ShadowLooper.idleMainLooper();

        boolean shown = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            // |= keeps shown true once any showing dialog's message starts with the start-up error
            // text.
            shown |= dialog.isShowing() && message != null
                    && message.getText().toString().startsWith("An error was encountered during startup.");
        }
        assertTrue(shown);
    }
}
