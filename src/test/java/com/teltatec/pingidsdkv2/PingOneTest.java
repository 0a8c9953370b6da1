/*
 * Drives the public PingOne entry points under Robolectric and checks either what their callbacks
 * report or the settings they leave behind. setUp clears the settings singleton and the five
 * running-flow flags, then makes a fresh latch. Each callback passes its arguments through answer
 * into the shared result slots, and await runs the main looper until the latch opens. The helpers
 * trustedIn and pairedTo write trust and pairing state straight into the DataManager singleton, so
 * a test can reach the branches past those checks. A test that makes several calls must renew the
 * latch before each one and clear any result slot the next callback may leave unfilled.
 */
package com.teltatec.pingidsdkv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.util.Base64;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.teltatec.pingidsdkv2.error.PingOneSDKErrorType;
import com.teltatec.pingidsdkv2.migration.MigrationStatus;
import com.teltatec.pingidsdkv2.types.NotificationProvider;
import com.teltatec.pingidsdkv2.types.OneTimePasscodeInfo;
import com.teltatec.pingonemfa.DataManager;
import com.teltatec.pingonemfa.FeatureFlags;
import com.teltatec.pingonemfa.KeyStoreHelper;
import com.teltatec.pingonemfa.PreferencesManager;
import com.teltatec.pingonemfa.Region;
import com.teltatec.pingonemfa.RegionData;


import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The SDK's jobs through PingOne. There is no server here (and request JWTs can't be signed:
 * JwtHelper's blanked literals), so every call that needs the server ends in its callback's error
 * path; the assertion messages say which.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class) // the SDK on its own, without the app
public class PingOneTest {
    /**
     * Robolectric's application context; the SDK calls and DataManager lookups here all use it, so
     * they share the same preferences and keystore.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared slots for the latest callback's arguments, in their order. answer overwrites only as
     * many slots as it receives, so a value from an earlier call stays in the rest until a test
     * clears it, as the tests do before reusing result[0] or result[1].
     */
    private final Object[] result = new Object[3];
    /**
     * The first callback opens it. A CountDownLatch can't be reset, so a test assigns a new one
     * before each further call.
     */
    private CountDownLatch done;

    @Before
    public void setUp() throws Exception {
        // A new process: no settings singleton, no flow running.
        com.teltatec.pingonemfa.NewProcess.start();
        // These static flags survive between tests in one JVM, so each test clears them and starts
        // with no flow marked running.
        FeatureFlags.isMigrationRunning = FeatureFlags.isPairingRunning = FeatureFlags.isTrustRunning = false;
        FeatureFlags.isSendLogsRunning = FeatureFlags.isTestNotificationRunning = false;
        done = new CountDownLatch(1);
    }

    /**
     * Copies the callback's arguments into result by position, then opens the latch. For example,
     * answer(info, e) fills slots 0 and 1 and leaves slot 2 as it was. A second callback would
     * overwrite the slots, but the latch is already at zero.
     */
    private void answer(Object... values) {
        System.arraycopy(values, 0, result, 0, values.length);
        done.countDown();
    }

    /** Callbacks come from request threads or the main looper: run it until one arrives. */
    private void await() throws InterruptedException {
        // Runs at most 300 rounds of about 50 ms, so roughly 15 seconds. Each round runs the tasks
        // queued on the paused main looper, where callbacks posted there get delivered, then waits
        // briefly for a callback from another thread.
        for (int i = 0; i < 300 && done.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            done.await(50, TimeUnit.MILLISECONDS);
        }
        assertEquals("callback reached", 0, done.getCount());
    }

    /**
     * Writes trust straight into the settings singleton, the same object the SDK calls fetch, so a
     * call sees the device as trusted in the given region without any trust request.
     */
    private DataManager trustedIn(Region region) {
        DataManager settings = DataManager.SessionConfigKey.get(context);
        settings.setFirstRegion(region);
        settings.setTrusted(true);
        return settings;
    }

    /**
     * Adds active region data on top of trust and sets the paired flag, which moves the calls
     * below past their DEVICE_IS_NOT_PAIRED answers.
     */
    private void pairedTo(Region region) {
        RegionData data = new RegionData("key", "jwt", "jti");
        data.setRegionActive(true);
        trustedIn(region).updateRegionData(region, data);
        DataManager.SessionConfigKey.get(context).setPaired(true);
    }

    /**
     * Reads the numeric code from an error slot. A null slot fails the test with a
     * NullPointerException, and a value that isn't an error fails it with a ClassCastException.
     */
    private static int code(Object error) {
        return ((PingOneSDKError) error).getCode();
    }

    @Test
    public void configureStoresGeoAndAsksForTrust() throws Exception {
        // The chosen geo is stored even though the trust request that follows fails.
        PingOne.configure(context, PingOneGeo.EUROPE, e -> answer(e));
        await();
        assertEquals(Region.EUROPE, DataManager.SessionConfigKey.get(context).getFirstRegion());
        assertNotNull("trust request fails: no server", result[0]);

        // A trust reply without a universal trust JWT leaves the device untrusted: an error.
        new TrustCallback(context, Region.EUROPE, e -> answer(e)).onSuccess("{}");
        // The internal code travels as a string in the error's userInfo map, separate from the
        // error's own code.
        assertEquals("30022", ((PingOneSDKError) result[0]).getUserInfo().get("InternalErrorCode"));
        assertFalse(DataManager.SessionConfigKey.get(context).isTrusted());
    }

    @Test
    public void pairReportsThroughPairingCallback() throws Exception {
        PingOne.PingOneSDKPairingCallback callback = (info, e) -> answer(info, e);
        // Nothing is configured yet, so pairing stops at the configure check. The error is the
        // callback's second argument, which lands in slot 1.
        PingOne.pair(context, "02123456789012", callback);
        await();
        assertEquals(PingOneSDKErrorType.CONFIGURE_ERROR.getErrorCode(), code(result[1]));

        // Fresh latch for the second call; result keeps the earlier values until the callback
        // overwrites them.
        done = new CountDownLatch(1);
        trustedIn(Region.EUROPE);
        // No static geo has the prefix 99: the geos lookup fails (no server) and ends the pairing.
        PingOne.pair(context, "99123456789012", callback);
        await();
        assertNotNull("geos request fails: no server", result[1]);

        done = new CountDownLatch(1);
        // A third pairing right after the failed one. It must not be refused as already running,
        // which shows the failure path cleared the pairing flag.
        PingOne.pair(context, "02123456789012", callback);
        await();
        assertNotEquals(PingOneSDKErrorType.PAIRING_ALREADY_RUNNING.getErrorCode(), code(result[1]));
    }

    @Test
    public void processIdTokenFindsPairingKey() throws Exception {
        // A token that isn't a JWT passes through the payload decoder unchanged.
        PingOne.processIdToken("{\"p1.enrollment\":{\"pairingKey\":\"02123456789012\"}}", (p, e) -> answer(p, e));
        await();
        Parcel parcel = Parcel.obtain();
        ((PairingObject) result[0]).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The pairing key is the first string written to the parcel, so reading one string back
        // from position zero gives it.
        assertEquals("02123456789012", parcel.readString());
        assertNull(result[1]);
    }

    @Test
    public void migrationWithoutV1DataIsNotNeeded() throws Exception {
        // The fresh test process holds nothing stored by a v1 SDK, so migration reports NOT_NEEDED
        // in slot 0.
        PingOne.migrateFromPingID(context, (status, info, e) -> answer(status, info, e));
        await();
        assertEquals(MigrationStatus.NOT_NEEDED, result[0]);
    }

    @Test
    public void unsignedPushYieldsNotificationAndApproveDenyAnswer() throws Exception {
        // The push body is a JSON object with a type and a client context, Base64-encoded without
        // line breaks and placed as the value of the PingOne key in the outer message.
        String push = Base64.encodeToString("{\"type\":\"authentication\",\"client-context\":\"ctx\"}"
                .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        PingOne.processRemoteNotification(context, "{\"PingOne\":\"" + push + "\"}", (n, e) -> answer(n, e));
        await();
        NotificationObject notification = (NotificationObject) result[0];
        // Both fields come back exactly as they were encoded in the push.
        assertEquals("authentication", notification.getPushType());
        assertEquals("ctx", notification.getClientContext());

        done = new CountDownLatch(1);
        // The device isn't paired: approve and deny answer without asking the server.
        notification.approve(context, "user-1", null, e -> answer(e));
        await();
        assertEquals(PingOneSDKErrorType.DEVICE_IS_NOT_PAIRED.getErrorCode(), code(result[0]));
        done = new CountDownLatch(1);
        // Clears the approve error, so the deny assertion can pass only on deny's own answer.
        result[0] = null;
        notification.deny(context, e -> answer(e));
        await();
        assertEquals(PingOneSDKErrorType.DEVICE_IS_NOT_PAIRED.getErrorCode(), code(result[0]));
    }

    @Test
    public void authenticateClaimsCodeOfPairedGeo() throws Exception {
        // Without pairing, authenticate answers DEVICE_IS_NOT_PAIRED in slot 1.
        PingOne.authenticate(context, "02abcdef", (a, e) -> answer(a, e));
        await();
        assertEquals(PingOneSDKErrorType.DEVICE_IS_NOT_PAIRED.getErrorCode(), code(result[1]));

        // A link that ends at its marker holds no code, so it names no region.
        done = new CountDownLatch(1);
        result[1] = null;
        PingOne.authenticate(context, "pingonesdk?authentication_code", (a, e) -> answer(a, e));
        await();
        assertEquals(PingOneSDKErrorType.DEVICE_IS_NOT_PAIRED.getErrorCode(), code(result[1]));

        done = new CountDownLatch(1);
        pairedTo(Region.EUROPE);
        PingOne.authenticate(context, "pingonesdk?authentication_code=02abcdef", (a, e) -> answer(a, e));
        await();
        // The claim for code 02abcdef went to the paired Europe region, which is recorded as last
        // geo EU before its request fails.
        assertEquals("EU", DataManager.SessionConfigKey.get(context).getLastGeo());
        assertNotNull("claim request fails: no server", result[1]);

        // A claimed request without users still travels in a Parcel.
        AuthenticationObject auth = new AuthenticationObject("r", "c", null, "CLAIMED", "REQUIRED", null, "EU");
        Parcel parcel = Parcel.obtain();
        auth.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertNull(AuthenticationObject.CREATOR.createFromParcel(parcel).getUsers());
    }

    @Test
    public void getInfoAsksPairedGeos() throws Exception {
        // Trusted but paired to no geo: no region to ask, an empty answer and no errors.
        trustedIn(Region.EUROPE);
        PingOne.getInfo(context, (info, errors) -> answer(info, errors));
        await();
        assertEquals(0, ((com.google.gson.JsonObject) result[0]).size());
        assertEquals(0, ((Object[]) result[1]).length);
    }

    @Test
    public void generateMobilePayloadAnswers() throws Exception {
        trustedIn(Region.EUROPE);
        AtomicInteger calls = new AtomicInteger();
        // Counts callback calls instead of storing their arguments, so the test can tell whether
        // the callback fires more than once.
        PingOne.generateMobilePayload(context, (payload, e) -> answer(calls.incrementAndGet()));
        await();
        // One more idle after the latch opens lets any second callback already queued on the main
        // looper run before the count is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(1, calls.get());
    }

    @Test
    public void oneTimePasscodeFromStoredSecret() throws Exception {
        pairedTo(Region.EUROPE);
        // The SDK keeps the TOTP secret encrypted under its RSA key, so the test stores it the
        // same way: PKCS#1 encryption with the public key, Base64 without wraps, under
        // totp_secret.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyStoreHelper.getRsaPublicKey(context));
        byte[] secret = cipher.doFinal("GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ".getBytes(StandardCharsets.US_ASCII));
        PreferencesManager.getInstance().putString(context, "totp_secret", Base64.encodeToString(secret, Base64.NO_WRAP));
        // A 30-second window, which is the step the expected code below divides by, and then TOTP
        // is switched on.
        PreferencesManager.getInstance().setWindowSize(context, 30);
        PreferencesManager.getInstance().enableTotpState(context);

        PingOne.getOneTimePassCode(context, (info, e) -> answer(info, e));
        await();
        OneTimePasscodeInfo info = (OneTimePasscodeInfo) result[0];
        // RFC 4226's truncation of HMAC-SHA1 over the time step that the passcode is valid in.
        Mac mac = Mac.getInstance("HmacSHA1");
        // The assertion holds only if the key the SDK derives from the stored secret equals this
        // ASCII key.
        mac.init(new SecretKeySpec("12345678901234567890".getBytes(StandardCharsets.US_ASCII), "HmacSHA1"));
        // The counter is the start of the valid window in seconds divided by 30, written as an
        // 8-byte big-endian long. For example, a validFrom of 90 gives counter 3.
        byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong((long) info.getValidFrom() / 30).array());
        // Dynamic truncation: the low four bits of the last of SHA-1's 20 bytes pick an offset
        // from 0 to 15. The four bytes there are read as an int, the sign bit is masked off, and
        // the remainder mod 1,000,000 leaves six digits.
        int code = (ByteBuffer.wrap(hash, hash[19] & 0xf, 4).getInt() & 0x7fffffff) % 1_000_000;
        // Zero-padded to six places, so a code of 4321 is expected as 004321.
        assertEquals(String.format("%06d", code), info.getPasscode());
        assertEquals(30.0, info.getValidUntil() - info.getValidFrom(), 0.0);
        assertEquals(30, info.getTimeWindowSize());
    }

    @Test
    public void setDeviceTokenStoresTokenAndProvider() throws Exception {
        // The cast hands errors to answer as one argument; an array passed bare would be spread
        // across the slots. The device isn't paired yet, so the token is only stored locally and
        // no errors come back.
        PingOne.setDeviceToken(context, "token-1", NotificationProvider.HMS, errors -> answer((Object) errors));
        await();
        assertNull(result[0]);
        assertEquals("token-1", DataManager.SessionConfigKey.get(context).getFcmRegistrationToken());
        assertEquals(NotificationProvider.HMS, PreferencesManager.getInstance().getNotificationProvider(context));

        done = new CountDownLatch(1);
        pairedTo(Region.EUROPE);
        PingOne.setDeviceToken(context, "token-2", NotificationProvider.FCM, errors -> answer((Object) errors));
        await();
        assertNotNull("token update fails: no server", result[0]);
        // The failed server update leaves the stored token at token-1 rather than token-2.
        assertEquals("token-1", DataManager.SessionConfigKey.get(context).getFcmRegistrationToken());
    }

    @Test
    public void testRemoteNotificationRunsItsChecks() throws Exception {
        // Unpaired, so the error is the callback's third argument.
        PingOne.testRemoteNotification(context, PingOneGeo.EUROPE, (r, tests, e) -> answer(r, tests, e));
        await();
        assertEquals(PingOneSDKErrorType.DEVICE_IS_NOT_PAIRED.getErrorCode(), code(result[2]));

        done = new CountDownLatch(1);
        pairedTo(Region.EUROPE);
        // Paired and with a stored token, the run gets as far as reporting its individual checks.
        DataManager.SessionConfigKey.get(context).setFcmRegistrationToken("token-1");
        PingOne.testRemoteNotification(context, PingOneGeo.EUROPE, (r, tests, e) -> answer(r, tests, e));
        await();
        NotificationTest[] tests = (NotificationTest[]) result[1];
        // The first check passes while the overall result is FAIL, and the running flag is cleared
        // once the run ends.
        assertEquals(NotificationTest.TestResult.PASS, tests[0].getResult());
        assertEquals(NotificationTest.TestResult.FAIL, result[0]);
        assertFalse(FeatureFlags.isTestNotificationRunning);
    }

    @Test
    public void sendLogsReportsUploadFailure() throws Exception {
        trustedIn(Region.EUROPE);
        // Only trust is set. The upload still reaches its failure path and must clear its running
        // flag.
        PingOne.sendLogs(context, (status, e) -> answer(status, e));
        await();
        assertNotNull("upload fails: no server", result[1]);
        assertFalse(FeatureFlags.isSendLogsRunning);
    }

    @Test
    public void removeLocalDataForgetsPairing() {
        pairedTo(Region.EUROPE);
        DataManager.SessionConfigKey.get(context).setFcmRegistrationToken("token-1");
        // The call is synchronous, so the assertions follow it with no wait.
        PingOne.removePingOneLocalData(context);

        DataManager settings = DataManager.SessionConfigKey.get(context);
        assertFalse(settings.isPaired());
        assertFalse(settings.isTrusted());
        assertNull(settings.getFcmRegistrationToken());
        // A separately built DataManager also sees no pairing, so the removal reaches beyond the
        // singleton object.
        assertFalse(new DataManager(context).isPaired());
        assertFalse(settings.isGeoActive("EU"));
    }

    @Test
    public void initializerAtStartAndWorkerChainOnForeground() throws Exception {
        trustedIn(Region.EUROPE);
        // Setting up these two providers starts androidx startup and the process lifecycle as at
        // app launch. Setting up an activity then takes the process to the foreground.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.obdafen.authenticator.lifecycle-process");
        Robolectric.setupContentProvider(InitializationProvider.class, "com.obdafen.authenticator.androidx-startup");
        Robolectric.buildActivity(Activity.class).setup();

        List<WorkInfo> chain = null;
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            // The chain is queued as unique work under this name. Each round idles the main
            // looper, queries the chain's WorkInfos and stops once there are five and all of them
            // have finished.
            chain = WorkManager.getInstance(context).getWorkInfosForUniqueWork("ping_one_startup_chain_of_unique_work").get();
            if (chain.size() == 5 && chain.stream().allMatch(w -> w.getState().isFinished())) break;
            Thread.sleep(50);
        }
        // If the chain never completes within the 300 rounds of 50 ms, this check fails on its
        // size.
        assertEquals(5, chain.size());
        // Trusted already, so each link runs and succeeds (the later ones end their server calls
        // in their error paths and still succeed).
        for (WorkInfo link : chain) {
            assertEquals(link.getTags().toString(), WorkInfo.State.SUCCEEDED, link.getState());
        }
    }
}
