package app.migration;

import com.obdafen.authenticator.uicomponents.SplashScreen;
import com.google.android.gms.internal.vision.LoginNavigation;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Mode 0 passes the splash screen to LoginNavigation.notPaired. Other modes set the given
 * AtomicBoolean to true, which is visible across threads.
 */
public final class SplashCompleteRunnable implements Runnable {
  public final int mode;
  public final Object target;

  public SplashCompleteRunnable(int mode, Object target) {
    this.mode = mode;
    this.target = target;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0:
        var screen = (SplashScreen) target;
        int requestId = SplashScreen.requestId;
        LoginNavigation.notPaired(screen);
        return;

      default:
        ((AtomicBoolean) target).set(true);
    }
  }
}
