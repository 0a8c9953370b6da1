package app.ui;

import com.google.firebase.messaging.FirebaseMessaging;
import com.obdafen.authenticator.uicomponents.SplashScreen;

import app.migration.DeviceTokenConsumer;
import app.migration.FcmTokenListener;

/**
 * The splash's last step, run on its UI thread once the route is known. Mode 2 (the only one the
 * splash uses) fetches the push token for the SDK; after it is registered and the countdown ends,
 * next runs.
 */
public final class UiThreadTask implements Runnable {
  public final SplashScreen screen;
  public final Runnable next;
  public final int mode;

  public UiThreadTask(SplashScreen screen, Runnable next, int mode) {
    this.screen = screen;
    this.next = next;
    this.mode = mode;
  }

  @Override
  public void run() {
    FirebaseMessaging.getInstance().getToken()
        .addOnCompleteListener(screen, new FcmTokenListener(screen, new DeviceTokenConsumer(screen, next)));
  }
}
