package app.migration;

import com.google.android.gms.internal.vision.w0_2;
import com.obdafen.authenticator.uicomponents.SplashScreen;

/**
 * The SDK holds no pairing for this device: the splash goes to the login.
 */
public final class NotPairedRunnable implements Runnable {
  public final SplashScreen screen;

  public NotPairedRunnable(SplashScreen screen) {
    this.screen = screen;
  }

  @Override
  public void run() {
    w0_2.e(screen);
  }
}
