package androidx.fragment.app;

import androidx.core.util.Consumer;

import app.logging.Logger;
import app.ping.PingPreferences;
import app.ping2.PingRegistrationInfo;
import com.obdafen.authenticator.uicomponents.TokenExchangeActivity;

/**
 * Mode 1: the registration info that follows a successful pairing; with a user in it the device
 * is marked paired, and the screen goes on to its passcode on the UI thread.
 */
public final class RegistrationInfoConsumer implements Consumer<PingRegistrationInfo> {
  public final int mode;
  public final Object target;

  public RegistrationInfoConsumer(int mode, Object target) {
    this.mode = mode;
    this.target = target;
  }

  @Override
  public void accept(PingRegistrationInfo info) {
    TokenExchangeActivity activity = (TokenExchangeActivity) target;
    int requestId = TokenExchangeActivity.requestId;
    Logger.tree.info("Registration info after pairing: " + info, new Object[0]);
    if (info != null && !info.getUserId().isEmpty()) {
      PingPreferences.setPairingStatus(activity, true);
    }
    activity.runOnUiThread(activity::requestOtp);
  }
}
