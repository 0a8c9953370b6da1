package app.start;

import com.google.android.gms.internal.vision.w0_2;
import com.obdafen.authenticator.uicomponents.SplashScreen;

/**
 * The device is still paired: the splash goes on to the next screen.
 */
public final class SplashProceedRunnable implements Runnable {
  public final SplashScreen screen;
  public final int mode;

  public SplashProceedRunnable(SplashScreen screen, int mode) {
    this.screen = screen;
    this.mode = mode;
  }

  @Override
  public void run() {
    w0_2.d(screen);
  }
}
