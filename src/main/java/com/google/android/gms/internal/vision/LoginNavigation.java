package com.google.android.gms.internal.vision;

import android.app.Activity;
import android.content.Intent;

import com.obdafen.authenticator.uicomponents.LoginActivity;

import timber.log.Timber;

/**
 * Where a screen goes on to.
 */
public final class LoginNavigation {
  private LoginNavigation() {}

  /**
   * Goes on to the next screen, the login (where a paired user signs in for a passcode), and
   * closes this one.
   */
  public static void openLogin(Activity activity) {
    activity.startActivity(new Intent(activity, LoginActivity.class));
    activity.finish();
  }

  /**
   * The device is not paired: the splash goes to the login.
   */
  public static void notPaired(Activity splashScreen) {
    Timber.i("Device is not paired");
    openLogin(splashScreen);
  }
}
