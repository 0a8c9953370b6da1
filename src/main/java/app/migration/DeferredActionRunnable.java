/*
 * Mode 0 calls onOtpTimeout on a TokenExchangeActivity; any other mode invalidates a
 * MaterialButton so it is redrawn. The target is typed as KeyEvent.Callback, which both activities
 * and views implement, and it is cast per mode.
 */
package app.migration;

import android.view.KeyEvent;

import com.obdafen.authenticator.uicomponents.TokenExchangeActivity;
import com.google.android.material.button.MaterialButton;

public final class DeferredActionRunnable implements Runnable {
  public final int mode;
  public final KeyEvent.Callback target;

  public DeferredActionRunnable(KeyEvent.Callback target, int mode) {
    this.mode = mode;
    this.target = target;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0:
        var activity = (TokenExchangeActivity) target;
        int requestId = TokenExchangeActivity.requestId;
        activity.onOtpTimeout();
        return;

      default:
        ((MaterialButton) target).invalidate();
    }
  }
}
