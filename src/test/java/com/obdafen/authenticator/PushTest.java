/*
 * Drives the app's entry points under Robolectric as Android would. deliverPush hands
 * PushMessagingService a RemoteMessage and returns notification 1 from the shadow
 * NotificationManager. Later steps take the intents stored in that notification's PendingIntents
 * and give them to NotificationActionReceiver or AuthenticationActivity. Outcomes are read from
 * Timber messages, the dialog the screen shows, whether the activity is finishing and the activity
 * it starts next. setUp installs a new AndroidKeyStoreProvider before each test.
 */
package com.obdafen.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.obdafen.authenticator.uicomponents.AuthenticationActivity;
import com.teltatec.pingonemfa.DataManager;

import host.keystore.AndroidKeyStoreProvider;

import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import timber.log.Timber;

/**
 * Incoming push: the service posts the request, Deny runs in the background, the screen that the
 * notification opens approves, and a refreshed push token reaches the SDK. The device isn't
 * paired, so the SDK ends each action in its callback's error path.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Removing first is what makes the add take effect, because addProvider does nothing when
        // a provider with the same name is already installed.
        Security.removeProvider(AndroidKeyStoreProvider.NAME);
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    /** Delivers a push whose data is plain JSON, as the SDK passes non-JWT data through. */
    private Notification deliverPush() {
        String json = "{\"type\":\"authentication\"}";
        // The JSON is Base64-encoded with NO_WRAP, so the data value contains no line breaks.
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("PingOne", Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP))
                .build();
        // setupService creates the service as the system would. onMessageReceived is then called
        // directly, and idling runs whatever it posted to the main looper.
        Robolectric.setupService(PushMessagingService.class).onMessageReceived(message);
        ShadowLooper.idleMainLooper();
        // getNotification returns null if nothing was posted with id 1, which the first test's
        // assertNotNull catches.
        return shadowOf(context.getSystemService(NotificationManager.class)).getNotification(1);
    }

    @Test
    public void pushPostsNotificationWithConfirmAndDeny() {
        Notification notification = deliverPush();

        assertNotNull(notification);
        assertEquals(2, notification.actions.length);
        assertEquals("Confirm", notification.actions[0].title.toString());
        assertEquals("Deny", notification.actions[1].title.toString());
    }

    @Test
    public void denyThroughReceiverEndsInSdkCallback() {
        List<String> logged = new ArrayList<>();
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                logged.add(message);
            }
        });
        try {
            // getSavedIntent returns the Intent that the action's PendingIntent was created with,
            // so it can be delivered by hand.
            Intent deny = shadowOf(deliverPush().actions[1].actionIntent).getSavedIntent();
            assertEquals("com.obdafen.authenticator.DENY_AUTHENTICATION", deny.getAction());

            // onReceive is called directly with that intent, and idling lets the work it started
            // reach its callback before the messages are checked.
            new NotificationActionReceiver().onReceive(context, deny);
            ShadowLooper.idleMainLooper();

            // Matching only the start of the message lets the detail after it vary; if nothing
            // matches, the collected messages are printed.
            assertTrue(logged.toString(), logged.stream().anyMatch(m -> m.startsWith("Auth notification deny action failed")));
        } finally {
            // uprootAll runs in finally, so the collecting tree doesn't log into later tests even
            // when an assertion fails.
            Timber.uprootAll();
        }
    }

    @Test
    public void refreshedTokenReachesTheSdk() {
        Robolectric.setupService(PushMessagingService.class).onNewToken("token-2");
        ShadowLooper.idleMainLooper();
        // The token is read back from the SDK's stored session configuration once the main looper
        // has been idled.
        assertEquals("token-2", DataManager.SessionConfigKey.get(context).getFcmRegistrationToken());
    }

    /** Opens the screen with the intent that the notification's action or tap carries. */
    private AuthenticationActivity open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, and idling then
        // runs what it posted.
        ActivityController<AuthenticationActivity> controller =
                Robolectric.buildActivity(AuthenticationActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private void dismissResultDialog(String expected) {
        // Checks that the latest dialog is showing with the expected message, then presses its
        // positive button and idles, so the caller can check what the screen does next.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(expected, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void screenFromLockedDeviceDenyDeniesAndFinishes() {
        // A locked keyguard changes the intents that the notification's actions carry.
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsDeviceLocked(true);
        Intent deny = shadowOf(deliverPush().actions[1].actionIntent).getSavedIntent();
        // Locked, the Deny action carries action_deny, and this test delivers it to
        // AuthenticationActivity instead of the receiver.
        assertEquals("action_deny", deny.getAction());

        AuthenticationActivity activity = open(deny);

        dismissResultDialog("Authentication failed.");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenFromTappedNotificationApprovesAndFinishes() {
        // contentIntent is what a tap on the notification body sends.
        AuthenticationActivity activity = open(shadowOf(deliverPush().contentIntent).getSavedIntent());

        // The approval ends in the same failure dialog that the deny path shows.
        activity.findViewById(R.id.authentication_confirm).performClick();

        dismissResultDialog("Authentication failed.");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenFromLockedDeviceConfirmApprovesAndGoesOnAfterCountdown() {
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsDeviceLocked(true);
        Intent approve = shadowOf(deliverPush().actions[0].actionIntent).getSavedIntent();
        assertEquals("action_approve", approve.getAction());

        AuthenticationActivity activity = open(approve);
        // Advancing both the system clock and the main looper by 3 seconds lets the delayed work
        // run. After it, the screen is finishing and LoginActivity is the next activity started.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertTrue(activity.isFinishing());
        assertEquals("com.obdafen.authenticator.uicomponents.LoginActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
