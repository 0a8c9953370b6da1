package com.google.android.gms.internal.vision;

import android.app.Activity;
import android.content.Intent;

import com.obdafen.authenticator.uicomponents.LoginActivity;

import timber.log.Timber;

/**
 * The app's own code that the release build moved under this name: where a screen goes on to.
 */
public final class w0_2 {
  private w0_2() {}

  /**
   * Goes on to the next screen, the login (where a paired user signs in for a passcode), and
   * closes this one.
   */
  public static void d(Activity activity) {
    activity.startActivity(new Intent(activity, LoginActivity.class));
    activity.finish();
  }

  /**
   * The device is not paired: the splash goes to the login.
   */
  public static void e(Activity splashScreen) {
    Timber.i("Device is not paired");
    d(splashScreen);
  }
}
