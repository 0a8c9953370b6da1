package app.migration;

import android.widget.Toast;

import com.google.android.gms.internal.vision.LoginNavigation;
import com.obdafen.authenticator.R;
import com.obdafen.authenticator.uicomponents.SplashScreen;

/**
 * Mode 0: the server no longer knows this device; the user is told and the splash goes to the
 * login to pair again.
 */
public final class DeviceUnpairedRunnable implements Runnable {
  public final int mode;
  public final SplashScreen screen;

  public DeviceUnpairedRunnable(int mode, SplashScreen screen) {
    this.mode = mode;
    this.screen = screen;
  }

  @Override
  public void run() {
    Toast.makeText(screen, R.string.device_unpaired, Toast.LENGTH_LONG).show();
    LoginNavigation.notPaired(screen);
  }
}
