/*
 * Receives the Boolean result that DeviceTokenConsumer routes through DeviceTokenCallback. If it
 * is true, the window goes fullscreen and a three-step countdown dialog starts, whose zero
 * callback runs onDone and finishes the screen. If it is false, ScreenActionTask mode 2 is posted
 * to the UI thread, the same route DeviceTokenConsumer takes for an empty token.
 */
package app.migration;

import android.view.WindowManager;

import com.obdafen.authenticator.uicomponents.SplashScreen;

import app.actions.ScreenActionTask;
import app.callbacks.ValueCallback;
import app.dialog.AlertDialogFactory;

public final class SplashPermissionCallback implements ValueCallback {
  public final SplashScreen screen;

  public final Runnable onDone;

  public SplashPermissionCallback(SplashScreen screen, Runnable onDone) {
    this.screen = screen;
    this.onDone = onDone;
  }

  @Override
  public final void accept(Object o) {
    var isGranted = (Boolean) o;
    int requestId = SplashScreen.requestId;
    if (isGranted) {
      screen.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      var dialogCallback = new SplashDialogCallback(screen, onDone);
      AlertDialogFactory.showCountdown(screen, 3, dialogCallback);
      return;
    }

    screen.runOnUiThread(new ScreenActionTask(2, screen));
  }
}
