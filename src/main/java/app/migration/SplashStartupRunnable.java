/*
 * Mode 0 passes a SplashScreen to LoginNavigation.openLogin; any other mode calls
 * ProfileInstaller.writeProfile with the context. The field is typed as Context so that one class
 * can carry either target, and it is cast per mode.
 */
package app.migration;

import android.content.Context;

import com.obdafen.authenticator.uicomponents.SplashScreen;
import com.google.android.gms.internal.vision.LoginNavigation;


public final class SplashStartupRunnable implements Runnable {
  public final int mode;
  public final Context context;

  public SplashStartupRunnable(Context context, int mode) {
    this.mode = mode;
    this.context = context;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0:
        var screen = (SplashScreen) context;
        int requestId = SplashScreen.requestId;
        LoginNavigation.openLogin(screen);
        return;

      default:
        androidx.profileinstaller.ProfileInstaller.writeProfile(context);
    }
  }
}
