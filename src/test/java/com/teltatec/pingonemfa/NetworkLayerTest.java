/*
 * Exercises the request path without a server. RequestDispatcher sends a single request,
 * MultiRegionRequestHandler sends a DeviceInfoRequest to each stored region, and the per-region
 * callbacks collect responses and errors. Replies are fed straight to the handler or the callbacks
 * to check what a reply stores and how errors are gathered. NewProcess.start runs before each
 * test, so the settings singleton is created anew and the keystore provider is registered.
 */
package com.teltatec.pingonemfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.teltatec.pingidsdkv2.PingOneSDKError;


import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Pair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The request path: dispatcher, region senders, the multi-region handler and its callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        NewProcess.start();
    }

    @Test
    public void requestThroughDispatcherEndsInErrorPathWithReason() throws Exception {
        // A push-token test request for the EU region, with its token set.
        TestPushTokenRequest request = new TestPushTokenRequest(context, "EU");
        request.pushToken = "push-token";
        AtomicReference<String> reason = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);

        // Any of the three outcomes opens the latch; onError and onException also record why the
        // request ended.
        RequestDispatcher.getInstance(context).sendRequest(request, new ResultCallback() {
            @Override public void onSuccess(String response) { done.countDown(); }
            @Override public void onError(int code, String response) { reason.set(code + " " + response); done.countDown(); }
            @Override public void onException(Throwable t) { reason.set(t.toString()); done.countDown(); }
        });

        // Waits up to 30 seconds for the attempt to fail.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        // The request went out to the region's address, this machine, where no server listens.
        assertEquals("java.net.ConnectException: Connection refused", reason.get());
    }

    @Test
    public void deviceInfoReplyStoresRegionJwtTotpSecretAndRotationOrder() throws Exception {
        DataManager settings = DataManager.SessionConfigKey.get(context);
        // Europe is the current region, with active data that holds a key but no JWT or jti yet.
        settings.setRegion(Region.EUROPE);
        RegionData europe = new RegionData("region-key", null, null);
        europe.setRegionActive(true);
        settings.updateRegionData(Region.EUROPE, europe);
        MultiRegionRequestHandler handler = new MultiRegionRequestHandler(context);
        DeviceInfoRequest request = new DeviceInfoRequest(context);
        // Sends to the paired region (no server answers) and calls back once it has failed.
        CountDownLatch sent = new CountDownLatch(1);
        // Only onResult is overridden. The latch opens when the handler reports, after its send to
        // Europe has failed.
        handler.executeRequest(request, new CallbackAdapter() {
            @Override public void onResult(ArrayList responses, PingOneSDKError[] errors) { sent.countDown(); }
        });
        assertTrue(sent.await(30, TimeUnit.SECONDS));

        // The reply is handed over as if Europe had answered: a region JWT, a TOTP secret with its
        // window step, and a key rotation order.
        handler.handleStaticRegionResponse(Region.EUROPE, request,
                "{\"regionJwt\":\"region-jwt\",\"totp\":{\"secret\":\"GEZDGNBVGY3TQOJQ\",\"windowStepSize\":30},"
                        + "\"keyRotationStatus\":\"REQUIRED\"}");

        // Read through a separately built DataManager's copy of the regions.
        assertEquals("region-jwt", new DataManager(context).getRegionsCopy().get(Region.EUROPE).getRegionJwt());
        // The secret is stored exactly as it arrived in the reply.
        assertEquals("GEZDGNBVGY3TQOJQ", PreferencesManager.getInstance().getString(context, "totp_secret"));
        // The order reached the key rotation of the trusted region, which built its key handlers.
        assertNotNull(KeyRotationManager.helper.getInstance(context).getRsaRotationHandler());
    }

    @Test
    public void deviceInfoGivesEachRegionItsOwnJtiAndAnswersPastAGeoWithoutSender() throws Exception {
        DataManager settings = DataManager.SessionConfigKey.get(context);
        // Europe has jti jti-eu and Canada has none, so whatever the request carries after both
        // sends shows whether Europe's jti carried over to Canada.
        settings.updateRegionData(Region.EUROPE, new RegionData("key", null, "jti-eu"));
        settings.updateRegionData(Region.CANADA, new RegionData("key", null, null));
        // A stored geo that no sender is registered for.
        settings.updateDynamicGeo(new Pair<>(new GeoInfo("ZZ", "07", "https://localhost"), new RegionData(null, null, null)));
        DeviceInfoRequest request = new DeviceInfoRequest(context);
        CountDownLatch answered = new CountDownLatch(1);
        // executeRequest runs on its own daemon thread so the test thread only waits on the latch.
        // A send that never returns can't keep the JVM alive.
        Thread sender = new Thread(() -> new MultiRegionRequestHandler(context).executeRequest(request, new CallbackAdapter() {
            @Override public void onResult(ArrayList responses, PingOneSDKError[] errors) { answered.countDown(); }
        }));
        sender.setDaemon(true);
        sender.start();

        // The latch opening shows the handler answered even with the ZZ geo that no sender serves.
        assertTrue(answered.await(30, TimeUnit.SECONDS));
        // Canada, sent after Europe, carries no jti rather than Europe's.
        assertNull(request.getRegionJwtJti());
    }

    @Test
    public void conflictFromOneRegionStillGivesOneResultPerRegion() {
        MultiRegionRequestHandler handler = new MultiRegionRequestHandler(context);
        DeviceInfoRequest request = new DeviceInfoRequest(context);
        ArrayList<Pair<String, String>> responses = new ArrayList<>();
        ArrayList<PingOneSDKError> errors = new ArrayList<>();
        // One count per region; each callback counts down once, whether it ends in a conflict or
        // an error.
        CountDownLatch latch = new CountDownLatch(3);

        new MultiRegionCallback(handler, Region.EUROPE, request, responses, "EU", latch, errors).onConflict("{}");
        // A conflict counts as that region's result.
        assertEquals(2, latch.getCount());
        new MultiRegionCallback(handler, Region.CANADA, request, responses, "CA", latch, errors).onError(500, "{}");
        GeoInfo geo = new GeoInfo("XX", "06", "https://localhost");
        new DynamicGeoCallback(handler, new Pair<>(geo, new RegionData(null, null, null)), request, responses, latch, errors)
                .onConflict("{}");

        assertEquals(0, latch.getCount());
        // Each of the three regions adds one error, in call order.
        assertEquals(3, errors.size());
        // The Europe conflict's error records httpStatus as the string 417.
        assertEquals("417", errors.get(0).getUserInfo().get("httpStatus"));
        // The dynamic geo's error carries its own geo code, XX.
        assertEquals("XX", errors.get(2).getUserInfo().get("geo"));
    }
}
