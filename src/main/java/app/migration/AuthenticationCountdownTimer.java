/*
 * A one-shot three-second timer: super(3000, 3000) sets the interval equal to the total duration,
 * onTick is left empty, and onFinish passes the activity to LoginNavigation.openLogin.
 */
package app.migration;

import android.os.CountDownTimer;

import com.obdafen.authenticator.uicomponents.AuthenticationActivity;
import com.google.android.gms.internal.vision.LoginNavigation;

public final class AuthenticationCountdownTimer extends CountDownTimer {
  public final AuthenticationActivity activity;

  public AuthenticationCountdownTimer(AuthenticationActivity activity) {
    super(3000L, 3000L);
    this.activity = activity;
  }

  @Override
  public final void onFinish() {
    LoginNavigation.openLogin(activity);
  }

  @Override
  public final void onTick(long millisUntilFinished) {}
}
