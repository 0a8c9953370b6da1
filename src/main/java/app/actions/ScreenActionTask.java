package app.actions;

import android.app.Activity;

import com.google.android.gms.internal.vision.LoginNavigation;

import timber.log.Timber;

/**
 * Mode 2: the push token could not be fetched or registered; the app goes on without push
 * (sign-in approvals then work in the app only).
 */
public final class ScreenActionTask implements Runnable {
  public final int mode;
  public final Activity screen;

  public ScreenActionTask(int mode, Activity screen) {
    this.mode = mode;
    this.screen = screen;
  }

  @Override
  public void run() {
    Timber.w("Push token not registered; going on without push notifications");
    LoginNavigation.openLogin(screen);
  }
}
