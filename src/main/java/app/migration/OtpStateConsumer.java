/*
 * Shows a generated OTP, or its failure, on the token exchange screen. A non-empty passcode starts
 * a countdown dialog and fills passcodeView. An empty passcode opens a dialog whose actions are
 * DeferredActionRunnable mode 0, which calls onOtpTimeout, and FailureDialogRunnable mode 2.
 */
package app.migration;

import com.obdafen.authenticator.R;
import com.obdafen.authenticator.uicomponents.TokenExchangeActivity;

import java.util.function.Consumer;

import app.dialog.AlertDialogFactory;
import app.ping2.PingOtp;

public final class OtpStateConsumer implements Consumer {
  public final TokenExchangeActivity activity;

  public OtpStateConsumer(TokenExchangeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void accept(Object o) {
    var state = (PingOtp) o;
    int requestId = TokenExchangeActivity.requestId;
    if (!state.passcode.isEmpty()) {
      // Seconds left are rounded up and clamped at zero. For example, 4200 ms left gives ceil(4.2)
      // = 5, and an expired passcode gives 0.
      var timeSeconds = (int) Math.ceil((state.validUntilMillis - System.currentTimeMillis()) / 1000.0);
      AlertDialogFactory.showCountdown(activity, timeSeconds >= 0 ? timeSeconds : 0, new OtpCountdownCallback(activity));
      activity.passcodeView.setText(state.passcode);
      return;
    }

    AlertDialogFactory.showDialog(
        activity,
        null,
        activity.getString(R.string.unable_to_generate_otp),
        null,
        new DeferredActionRunnable(activity, 0),
        activity.getString(R.string.activity_device_rooted_btn_close),
        new androidx.lifecycle.FailureDialogRunnable(activity, 2));
  }
}
