/*
 * Runnable that shows the splash countdown one step below the value it was built with; for
 * example, step 3 calls showCountdown(2).
 */
package app.migration;

import com.obdafen.authenticator.uicomponents.SplashScreen;

public final class SplashCountdownTask implements Runnable {
  public final SplashScreen screen;

  public final int step;

  public SplashCountdownTask(SplashScreen screen, int step) {
    this.screen = screen;
    this.step = step;
  }

  @Override
  public final void run() {
    int requestId = SplashScreen.requestId;
    var nextStep = step - 1;
    screen.showCountdown(nextStep);
  }
}
