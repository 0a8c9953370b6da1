package app.ui;

import app.ping.PingBaseActivity;
import com.obdafen.authenticator.R;

/**
 * Shows an error message on a screen from the UI thread. Mode 1, the one its callers use, shows
 * it in the screen's one error dialog under the sign-in failure title.
 */
public final class ShowErrorRunnable implements Runnable {
  public final int mode;
  public final PingBaseActivity activity;
  public final String message;

  public ShowErrorRunnable(int mode, PingBaseActivity activity, String message) {
    this.mode = mode;
    this.activity = activity;
    this.message = message;
  }

  @Override
  public void run() {
    activity.showInfoDialog(
        activity.getString(R.string.unable_to_authorize),
        message,
        activity.getString(R.string.login_dialog_ok),
        null);
  }
}
