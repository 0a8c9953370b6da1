/*
 * Drives the sign-in screens with Robolectric: activities are built directly, a sign-in service is
 * started per test with StartApp.App.startSignIn, and the test plays the browser by following the
 * service's redirect. Most tests act, then poll with waitFor until a dialog exists, then compare
 * dialogMessage with the expected text. setUp gives each test a fresh AndroidKeyStore provider.
 */
package com.obdafen.authenticator.uicomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obdafen.authenticator.EBSApplication;
import com.obdafen.authenticator.R;
import com.obdafen.authenticator.StartApp;
import com.teltatec.pingonemfa.DataManager;
import com.teltatec.pingonemfa.KeyStoreHelper;
import com.teltatec.pingonemfa.PreferencesManager;

import host.keystore.AndroidKeyStoreProvider;
import host.signin.SignInService;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;

import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationServiceConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import timber.log.Timber;

/**
 * The login, token exchange with its passcode, and rooted-device screens, started as their users
 * start them. The sign-in service is the stand-in on this machine; the test is the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInScreensTest {
    /**
     * The Robolectric application; cast to EBSApplication where its auth configuration is needed.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Security.removeProvider(AndroidKeyStoreProvider.NAME);
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    @Test
    public void loginWithoutPayloadShowsFailureAndAllowsRetry() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The activity is built without an intent; after the click, the generic error dialog must
        // appear and the button must be enabled again so the user can retry.
        login.loginButton.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(context.getString(R.string.something_went_wrong), dialogMessage());
        assertTrue(login.loginButton.isEnabled());
    }

    @Test
    public void tokenExchangeAgainstSignInServiceEndsInPairingCallback() throws Exception {
        // Port 0 takes any free port, so the test doesn't depend on 8443; requests use
        // service.url().
        SignInService service = StartApp.App.startSignIn(0);
        List<Throwable> reported = new ArrayList<>();
        // Collects every throwable logged through Timber, to find the pairing callback's error;
        // the tree is uprooted in finally so later tests log without it.
        Timber.Tree tree = new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                if (t != null) reported.add(t);
            }
        };
        Timber.plant(tree);
        try {
            AuthorizationRequest request = authorizationRequest(service);
            // The browser: the sign-in service redirects to the app with a code.
            HttpURLConnection browser = ((EBSApplication) context).authConfiguration.getConnectionBuilder().getValue()
                    .openConnection(request.toUri());
            Intent completion = new AuthorizationResponse.Builder(request)
                    .fromUri(Uri.parse(browser.getHeaderField("Location"))).build().toIntent();

            // The completion intent carries the code, which the activity exchanges at the
            // service's token endpoint.
            TokenExchangeActivity activity = Robolectric.buildActivity(TokenExchangeActivity.class, completion).setup().get();
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            assertEquals(context.getString(R.string.authorization_fail), dialogMessage());
            // The pairing callback reported the SDK's error (the ID token held a pairing key).
            assertTrue(reported.toString(), reported.stream().anyMatch(t -> String.valueOf(t.getMessage()).startsWith("Pairing error")));
        } finally {
            Timber.uproot(tree);
            service.stop();
        }
    }

    @Test
    public void refusedCodeShowsTokenErrorWithItsCode() throws Exception {
        SignInService service = StartApp.App.startSignIn(0);
        try {
            AuthorizationRequest request = authorizationRequest(service);
            Intent completion = new AuthorizationResponse.Builder(request)
                    .fromUri(Uri.parse("com.example.auth://cb?code=unknown&state=" + request.state)).build().toIntent();
            Robolectric.buildActivity(TokenExchangeActivity.class, completion).setup();
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            assertEquals("Authorisation Code exchange failed: invalid_grant", dialogMessage());
        } finally {
            service.stop();
        }
    }

    @Test
    public void passcodeFromStoredSecretCountsDownThenTimesOut() throws Exception {
        // The secret is stored in the form the passcode screen reads: encrypted with the RSA
        // public key from KeyStoreHelper and Base64 encoded under totp_secret.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyStoreHelper.getRsaPublicKey(context));
        byte[] secret = cipher.doFinal("GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ".getBytes(StandardCharsets.US_ASCII));
        PreferencesManager.getInstance().putString(context, "totp_secret", Base64.encodeToString(secret, Base64.NO_WRAP));
        // A 30-second window, the totp_state flag and a paired session together let the screen,
        // built without an intent, show a passcode.
        PreferencesManager.getInstance().setWindowSize(context, 30);
        context.getSharedPreferences("pingidsdkv2.prefs", Context.MODE_PRIVATE).edit().putBoolean("totp_state", true).commit();
        DataManager.SessionConfigKey.get(context).setPaired(true);

        TokenExchangeActivity activity = Robolectric.buildActivity(TokenExchangeActivity.class).setup().get();
        List<String> timer = new ArrayList<>();
        activity.timerView.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            public void onTextChanged(CharSequence s, int a, int b, int c) {}
            public void afterTextChanged(Editable s) { timer.add(s.toString()); }
        });
        waitFor(() -> activity.passcodeView.getText().length() > 0);
        // The passcode must be exactly six digits.
        assertTrue(activity.passcodeView.getText().toString().matches("\\d{6}"));

        // 31 looper seconds cover at least one whole 30-second countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // The passcode's window follows the wall clock, which idleFor does not move, so the first
        // countdown may start anywhere from 30 down to 1.
        int one = Collections.indexOfSubList(timer, List.of(
                activity.getResources().getQuantityString(R.plurals.oneTimePasscodeMessage, 1, 1),
                activity.getResources().getQuantityString(R.plurals.oneTimePasscodeMessage, 0, 0)));
        assertTrue(timer.toString(), one >= 0);
        // After the time-out a fresh passcode starts a new countdown.
        assertTrue(timer.toString(), timer.size() > one + 2);
    }

    @Test
    public void rootedScreenCloses() {
        DeviceRootedActivity activity = Robolectric.buildActivity(DeviceRootedActivity.class).setup().get();
        activity.findViewById(R.id.closeButton).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Points the request at the given service's /authorize and /token paths, with the same client,
     * redirect and scope as StartApp's browser.
     */
    private static AuthorizationRequest authorizationRequest(SignInService service) {
        return new AuthorizationRequest.Builder(
                new AuthorizationServiceConfiguration(Uri.parse(service.url() + "/authorize"), Uri.parse(service.url() + "/token")),
                "YOUR_CLIENT_ID", "code", Uri.parse("com.example.auth://cb"))
                .setScope("openid ebs_devicepair").build();
    }

    private static String dialogMessage() {
        // Cast to the androidx AlertDialog; fails the test when no dialog has been shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Polls for up to 15 seconds of real time; each pass runs the main looper's due tasks without
     * moving its clock and sleeps 20 ms so background threads can progress, and the deadline fails
     * the test with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
