package androidx.lifecycle;

import com.obdafen.authenticator.R;
import com.obdafen.authenticator.uicomponents.LoginActivity;
import com.obdafen.authenticator.uicomponents.TokenExchangeActivity;

/**
 * The screens' failure steps. Mode 1: no mobile payload came back, so the login screen lets the
 * user try again and says why. Mode 2: the close button of the passcode failure dialog closes the
 * passcode screen.
 */
public final class FailureDialogRunnable implements Runnable {
  public final Object target;
  public final int mode;

  public FailureDialogRunnable(Object target, int mode) {
    this.target = target;
    this.mode = mode;
  }

  @Override
  public void run() {
    switch (mode) {
      case 1:
        LoginActivity login = (LoginActivity) target;
        int requestId = LoginActivity.requestId;
        login.loginButton.setEnabled(true);
        login.showInfoDialog(
            login.getString(R.string.unable_to_authorize),
            login.getString(R.string.something_went_wrong),
            login.getString(R.string.login_dialog_ok),
            null);
        return;

      default:
        ((TokenExchangeActivity) target).finish();
    }
  }
}
