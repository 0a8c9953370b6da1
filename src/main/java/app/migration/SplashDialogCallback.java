/*
 * Countdown callback for the splash dialog that ignores every value except zero. At zero it runs
 * onDone and then finishes the splash screen, in that order.
 */
package app.migration;

import com.obdafen.authenticator.uicomponents.SplashScreen;

import app.callbacks.ValueCallback;

public final class SplashDialogCallback implements ValueCallback {
  public final SplashScreen screen;

  public final Runnable onDone;

  public SplashDialogCallback(SplashScreen screen, Runnable onDone) {
    this.screen = screen;
    this.onDone = onDone;
  }

  @Override
  public final void accept(Object o) {
    var remaining = (Integer) o;
    int requestId = SplashScreen.requestId;
    if (remaining == 0) {
      onDone.run();
      screen.finish();
    }
  }
}
