/*
 * Mode 0 calls finishAndRemoveTask on an AuthenticationActivity, so its task also leaves the
 * recents list. Any other mode completes a ResultSink with null, and does nothing if the sink is
 * null.
 */
package app.migration;

import com.obdafen.authenticator.uicomponents.AuthenticationActivity;

import app.result.ResultSink;

public final class FinishTaskRunnable implements Runnable {
  public final int mode;
  public final Object target;

  public FinishTaskRunnable(int mode, Object target) {
    this.mode = mode;
    this.target = target;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0:
        ((AuthenticationActivity) target).finishAndRemoveTask();
        return;

      default:
        var sink = (ResultSink) target;
        if (sink != null) {
          sink.complete(null);
        }
    }
  }
}
