/*
 * Launches SplashScreen through the manifest's launcher intent and checks where it routes: to
 * LoginActivity with nothing stored, to a failure dialog on failed migration, to a delayed retry
 * on a temporary failure, to a local unpair on empty registration info, and to an explanation
 * dialog when notification permission is denied. The migration and unpair callbacks are called
 * directly on the built screen rather than through real migration or server calls. routedToLogin
 * drains started activities until the login appears.
 */
package com.obdafen.authenticator.uicomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.google.firebase.FirebaseApp;
import com.obdafen.authenticator.R;
import com.teltatec.pingidsdkv2.migration.MigrationStatus;

import host.keystore.AndroidKeyStoreProvider;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationServiceConfiguration;

import java.security.Security;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.auth.AuthStateStore;
import app.migration.MigrationCallback;
import app.migration.UnpairCheckCallback;
import app.ping2.PingRegistrationInfo;

/** The launcher's start, migration outcomes, the unpair check and the permission explanation. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    /**
     * Compared by class name against each started intent's component.
     */
    private static final String LOGIN = "com.obdafen.authenticator.uicomponents.LoginActivity";
    private Application app;

    @Before
    public void setUp() {
        Security.removeProvider(AndroidKeyStoreProvider.NAME);
        Security.addProvider(new AndroidKeyStoreProvider());
        app = RuntimeEnvironment.getApplication();
        // FirebaseApp.initializeApp throws for a default app that already exists, so it runs only
        // when none is there.
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app);
        }
    }

    private SplashScreen launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails when the manifest's launcher isn't the splash screen.
        assertEquals(SplashScreen.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
    }

    /** Runs the main looper (and waits for background work) until the login is started. */
    private boolean routedToLogin() throws InterruptedException {
        // Up to 50 passes, each moving the looper clock 1 second and sleeping 100 ms; other
        // started activities are popped and ignored.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (started.getComponent() != null && LOGIN.equals(started.getComponent().getClassName())) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void launcherGoesToLoginWithoutDataOrPairing() throws Exception {
        SplashScreen splash = launch();
        assertTrue(routedToLogin());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedMigrationShowsFailureDialog() throws Exception {
        SplashScreen splash = launch();
        // A FAILED status with no further data must show the dialog whose positive button reads
        // unpair.
        new MigrationCallback(splash, SplashScreen.MIGRATION_ATTEMPTS).onComplete(MigrationStatus.FAILED, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.unpair), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void temporaryFailureRetries() throws Exception {
        SplashScreen splash = launch();
        assertTrue(routedToLogin());
        // Empties the queue so the later checks see only what the retry starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // Drops what the first start asked for.
        }
        new MigrationCallback(splash, 2).onComplete(MigrationStatus.TEMPORARILY_FAILED, null, null);
        // Nothing happens until the retry a second later, which finds nothing to migrate and routes on.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(routedToLogin());
    }

    @Test
    public void emptyRegistrationInfoUnpairsLocally() throws Exception {
        // Seeds the pairing flag and a stored auth state so the unpair has something to clear.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("PINGFEDERATEAUTH", true).commit();
        AuthStateStore.get(app).saveState(new AuthState(new AuthorizationServiceConfiguration(
                Uri.parse("https://idp.invalid/authorize"), Uri.parse("https://idp.invalid/token"))));
        SplashScreen splash = launch();
        new UnpairCheckCallback(splash).accept(PingRegistrationInfo.EMPTY);
        // The default true makes a removed key fail the assertion, so the flag must be stored as
        // false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("PINGFEDERATEAUTH", true));
        assertNull(AuthStateStore.get(app).getState().getAuthorizationServiceConfiguration());
        assertTrue(routedToLogin());
    }

    @Test
    public void deniedNotificationPermissionShowsExplanation() {
        SplashScreen splash = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Denies every permission in the last request, one result each, as the system would report
        // it.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();
        // The explanation dialog is held in pendingDialog and must be showing after the denial.
        assertNotNull(splash.pendingDialog);
        assertTrue(splash.pendingDialog.isShowing());
    }
}
