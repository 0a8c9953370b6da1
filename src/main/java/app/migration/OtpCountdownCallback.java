/*
 * Receives each remaining-seconds value of the OTP countdown and writes it into timerView as a
 * plural string, using the count as both quantity and format argument. It calls onOtpTimeout once
 * the value reaches zero.
 */
package app.migration;

import com.obdafen.authenticator.R;
import com.obdafen.authenticator.uicomponents.TokenExchangeActivity;

import app.callbacks.ValueCallback;

public final class OtpCountdownCallback implements ValueCallback {
  public final TokenExchangeActivity activity;

  public OtpCountdownCallback(TokenExchangeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void accept(Object o) {
    var next = (Integer) o;
    activity.timerView.setText(activity.getResources().getQuantityString(R.plurals.oneTimePasscodeMessage, next, next));
    if (next == 0) {
      activity.onOtpTimeout();
    }
  }
}
