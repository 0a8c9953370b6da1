/*
 * Runnable that passes its splash screen to LoginNavigation.notPaired, the same call that
 * SplashCompleteRunnable makes in mode 0.
 */
package app.migration;

import com.obdafen.authenticator.uicomponents.SplashScreen;
import com.google.android.gms.internal.vision.LoginNavigation;

public final class SplashFinishRunnable implements Runnable {
  public final SplashScreen screen;

  public SplashFinishRunnable(SplashScreen screen) {
    this.screen = screen;
  }

  @Override
  public final void run() {
    int requestId = SplashScreen.requestId;
    LoginNavigation.notPaired(screen);
  }
}
