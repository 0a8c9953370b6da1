/*
 * Starts the app under Robolectric outside a test suite and drives it through a scripted list of
 * steps, printing what each screen shows and saving the last screen as a PNG. main clears empty
 * properties and runs App's one test through JUnitCore. start installs the keystore provider and
 * the manifest's content providers, opens the launcher, then runs each step through run or browse.
 * After the launcher and after each step, follow idles the looper, opens any activity the app
 * started and returns show's drawing. The fields screen, notification and toastsShown carry state
 * from step to step: clicks look up views on the current screen, tap, confirm and deny act on the
 * notification a push step last printed, and show prints only toasts it hasn't printed before.
 */
package com.obdafen.authenticator;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import com.google.firebase.messaging.RemoteMessage;
import com.obdafen.authenticator.uicomponents.TokenExchangeActivity;
import host.keystore.AndroidKeyStoreProvider;
import host.signin.SignInService;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Security;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationServiceConfiguration;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the app in Robolectric, its host here. Not a test: main runs
 * {@link App} once through Robolectric's runner.
 */
public final class StartApp {
    public static void main(String[] args) {
        // The start command hands these on empty when they aren't given: empty is unset.
        for (String key : new String[] {"remoteconfig.url", "pingone.domain"}) {
            if (System.getProperty(key, "").isEmpty()) {
                System.clearProperty(key);
            }
        }
        // JUnitCore runs App with its Robolectric runner, so the Android environment is built just
        // as it is for a test; each failure's trace goes to stderr.
        Result result = new JUnitCore().run(App.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit code 0 only when the single test passed, 1 on any failure, including an unknown
        // step or a missing launcher class.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Registers the host's keystore, creates the manifest's application, launches its launcher and
     * follows the screens it starts. Then runs the steps of the system property start.steps
     * (comma-separated; a comma inside a push's JSON braces doesn't separate), each a user's or the
     * outside world's action: click:&lt;view id&gt;, longclick:&lt;view id&gt;, ok (the
     * dialog's positive button), push:&lt;json&gt; (a push delivered to the messaging service), tap,
     * confirm, deny (on the posted notification), signin (the host as the browser: the sign-in
     * stand-in on localhost:8443 answers the authorization request, and its redirect completes into
     * the token exchange).
     */
    @RunWith(RobolectricTestRunner.class)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class App {
        /**
         * Created by Robolectric at the first getApplication call, because of the lazy-application
         * setting.
         */
        private Application app;
        /**
         * The activity opened last; view lookups, drawing and the dialog owner check all use it.
         */
        private Activity screen;
        /**
         * Null until a push step has printed a posted notification; tap, confirm and deny use it.
         */
        private Notification notification;
        /**
         * How many of Robolectric's shown toasts are already printed, so each toast is printed
         * once across show calls.
         */
        private int toastsShown;

        @Test
        public void start() throws Exception {
            // Android log output goes to stdout, mixed in order with the step output.
            ShadowLog.stream = System.out;
            // Registered before getApplication, since under the lazy-application setting that call
            // is where the application is created and its onCreate runs.
            Security.addProvider(new AndroidKeyStoreProvider());
            app = RuntimeEnvironment.getApplication();
            // Unlike Android's process start, Robolectric installs none of the manifest's content
            // providers (androidx.startup's among them): the host does, in the manifest's order.
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                // setupContentProvider creates the provider and calls its onCreate under the
                // manifest's authority; Class.forName throws if the named class isn't on the
                // classpath.
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
            }
            // Runs what onCreate and the providers posted before the launcher opens.
            ShadowLooper.idleMainLooper();
            System.out.println("Started " + app.getClass().getName());
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // With no launcher nothing is opened, no step runs and no screenshot is written.
            if (launch == null) {
                System.out.println("The manifest names no launcher screen.");
                return;
            }
            open(launch);
            // follow picks up activities the launcher starts on its own; shot holds the launcher's
            // result if no step is given.
            Bitmap shot = follow();
            SignInService signIn = null;
            try {
                // The lookahead keeps a comma whose next closing brace comes before any opening
                // brace: for push:{"a":1,"b":2},tap the comma after 1 sees "b":2} and doesn't
                // split, while the one before tap sees no brace and splits. An unset property
                // gives one empty string, which the check below skips, as it does for doubled
                // commas.
                for (String step : System.getProperty("start.steps", "").split(",(?![^{]*})")) {
                    if (step.isEmpty()) {
                        continue;
                    }
                    System.out.println("Step " + step);
                    if (step.equals("signin")) {
                        // The service starts on the first signin step and is reused by later ones;
                        // finally stops it even when a step throws.
                        if (signIn == null) {
                            signIn = startSignIn(8443);
                        }
                        // browse returns the redirect as an intent for the token exchange screen,
                        // which open then builds.
                        open(browse());
                    } else {
                        run(step);
                    }
                    // Replaced after every step, so the file shows the state after the last one.
                    shot = follow();
                }
            } finally {
                if (signIn != null) {
                    signIn.stop();
                }
            }
            // A query built from every WorkInfo state lists all work requests, finished and
            // cancelled included; get waits for the result.
            for (WorkInfo work : WorkManager.getInstance(app).getWorkInfos(
                    WorkQuery.Builder.fromStates(Arrays.asList(WorkInfo.State.values())).build()).get()) {
                System.out.println("Background work " + work.getTags() + ": " + work.getState());
            }
            // Relative to the working directory; FileOutputStream throws if the target directory
            // doesn't exist.
            File file = new File("target/screenshot.png");
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument has no effect.
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        }

        /**
         * Performs one step's action only; start's following call to follow handles whatever it
         * starts. Any other step text throws, which fails the test and gives main exit code 1.
         */
        private void run(String step) throws Exception {
            if (step.startsWith("click:")) {
                view(step).performClick();
            } else if (step.startsWith("longclick:")) {
                view(step).performLongClick();
            } else if (step.equals("ok")) {
                // The latest shown dialog; the androidx and platform AlertDialog classes are
                // unrelated types, so each gets its own cast.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog instanceof androidx.appcompat.app.AlertDialog) {
                    ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                } else {
                    ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                }
            } else if (step.startsWith("push:")) {
                // substring(5) drops "push:"; the JSON is Base64 encoded without line breaks into
                // the data key PingOne.
                byte[] json = step.substring(5).getBytes(StandardCharsets.UTF_8);
                // The service is created and onCreate'd by Robolectric and its onMessageReceived
                // is called directly, without going through Firebase.
                Robolectric.setupService(PushMessagingService.class).onMessageReceived(new RemoteMessage.Builder("host@fcm.googleapis.com")
                        .addData("PingOne", Base64.encodeToString(json, Base64.NO_WRAP)).build());
                // Lets the service finish posting before the notifications are read.
                ShadowLooper.idleMainLooper();
                // Prints every notification still posted, earlier pushes' included, and leaves
                // notification on the last one in the list.
                for (Notification posted : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
                    notification = posted;
                    System.out.println("Notification: " + posted.extras.getCharSequence(Notification.EXTRA_TITLE)
                            + " / " + posted.extras.getCharSequence(Notification.EXTRA_TEXT));
                    for (Notification.Action action : posted.actions == null ? new Notification.Action[0] : posted.actions) {
                        System.out.println("  [" + action.title + "]");
                    }
                }
            } else if (step.equals("tap")) {
                // Fires the notification's tap intent; follow opens the activity it starts.
                notification.contentIntent.send();
            } else if (step.equals("confirm") || step.equals("deny")) {
                // confirm fires the first action and deny the second, so the order the app adds
                // its actions in matters.
                notification.actions[step.equals("confirm") ? 0 : 1].actionIntent.send();
            } else {
                throw new IllegalArgumentException("Unknown step " + step);
            }
        }

        /** The screen's view that a click or longclick step names. */
        private View view(String step) {
            // The part after the first colon is looked up as an id name in the app's package:
            // click:loginButton finds R.id.loginButton on the current screen.
            return screen.findViewById(app.getResources().getIdentifier(step.substring(step.indexOf(':') + 1), "id", app.getPackageName()));
        }

        /** Runs the looper and background work; opens each screen that the app starts; shows the last. */
        private Bitmap follow() throws Exception {
            // Ends after a run of quiet passes: opening an activity sets quiet to 0 and the loop's
            // increment makes it 1, so 7 more passes follow the last opening. Each pass moves the
            // looper clock by 1 second and sleeps 100 ms of real time so background threads can
            // post their results.
            for (int quiet = 0; quiet < 8; quiet++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(100);
                // getNextStartedActivity removes each intent it returns, so this drains every
                // start since the last check.
                for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                    // Robolectric resolves no implicit intent, such as a browser's, so these are
                    // only printed.
                    if (started.getComponent() == null) {
                        System.out.println("Opens " + started);
                    } else {
                        open(started);
                        quiet = 0;
                    }
                }
            }
            return show();
        }

        /**
         * Builds the intent's activity through create, start and resume and makes it the current
         * screen. Intents without a component throw here: the launch intent and browse's intent
         * name a class, and follow passes only those that do.
         */
        private void open(Intent intent) throws Exception {
            screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // Called for its printing; the drawing is dropped.
            show();
        }

        /** Prints the toasts shown since the last call, the screen's and its dialogs' texts; draws them. */
        private Bitmap show() {
            // Runs posted work before toasts, layout and texts are read.
            ShadowLooper.idleMainLooper();
            List<Toast> toasts = shadowOf(app).getShownToasts();
            for (; toastsShown < toasts.size(); toastsShown++) {
                // The toast's text is read by reflection from its shadow's text field.
                System.out.println("Toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsShown)), "text"));
            }
            View root = screen.getWindow().getDecorView();
            // Needs the decor view laid out by setup: a zero width or height makes createBitmap
            // throw.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shot);
            // Painted white first so what the views leave undrawn isn't transparent in the PNG.
            canvas.drawColor(Color.WHITE);
            root.draw(canvas);
            System.out.println("Screen " + screen.getClass().getName() + (screen.isFinishing() ? " (finishing):" : ":"));
            printTexts(root);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                Context owner = dialog.getContext();
                // Dialog contexts are often wrappers around the activity; unwrapping stops at the
                // activity or at a context that wraps nothing further.
                while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                    owner = ((ContextWrapper) owner).getBaseContext();
                }
                // getShownDialogs also holds dismissed dialogs and those of earlier screens; only
                // the current screen's showing ones are printed and drawn.
                if (!dialog.isShowing() || owner != screen) {
                    continue;
                }
                View window = dialog.getWindow().getDecorView();
                System.out.println("Dialog:");
                printTexts(window);
                canvas.save();
                // Centres the dialog on the screen: a 1080x1920 screen and a 900x600 dialog give a
                // shift of 90 and 660; save and restore undo it before the next dialog.
                canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
            return shot;
        }

        /** The sign-in stand-in on the given port (0: any free one), serving the test certificate. */
        public static SignInService startSignIn(int port) throws Exception {
            // Loads the PKCS12 certificate from the test resources with the store password
            // "localhost", which is passed again for the key. Public and static so
            // SignInScreensTest starts the same service.
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = StartApp.class.getResourceAsStream("/signin/localhost.p12")) {
                keyStore.load(in, "localhost".toCharArray());
            }
            return SignInService.start(port, keyStore, "localhost".toCharArray());
        }

        /** The browser: the authorization request to the app's endpoints, and its redirect. */
        private Intent browse() throws Exception {
            // Endpoints come from the app's string resources, so the request goes wherever the
            // app's configuration points.
            AuthorizationRequest request = new AuthorizationRequest.Builder(
                    new AuthorizationServiceConfiguration(Uri.parse(app.getString(R.string.auth_authorization_endpoint)),
                            Uri.parse(app.getString(R.string.auth_token_endpoint))),
                    "YOUR_CLIENT_ID", "code", Uri.parse("com.example.auth://cb")).setScope("openid ebs_devicepair").build();
            // Uses the connection builder from EBSApplication's authConfiguration; getResponseCode
            // sends the request.
            HttpURLConnection browser = ((EBSApplication) app).authConfiguration.getConnectionBuilder().getValue()
                    .openConnection(request.toUri());
            // HttpURLConnection follows no redirect to another scheme, so the redirect to
            // com.example.auth stays unanswered and its Location header, which carries the code,
            // is readable.
            System.out.println("Sign-in service: " + browser.getResponseCode() + " to " + browser.getHeaderField("Location"));
            // fromUri reads the code and state from the redirect; setClassName sends the
            // completion intent to the token exchange screen.
            return new AuthorizationResponse.Builder(request).fromUri(Uri.parse(browser.getHeaderField("Location"))).build().toIntent()
                    .setClassName(app, TokenExchangeActivity.class.getName());
        }

        /**
         * Depth first; isShown is false when the view or any ancestor is hidden, so hidden
         * subtrees are skipped. Buttons are TextViews and are printed too.
         */
        private static void printTexts(View view) {
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
