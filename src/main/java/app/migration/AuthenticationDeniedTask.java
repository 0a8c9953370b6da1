/*
 * Ends an authentication attempt that was not approved. It cancels the activity's countdown timer
 * if one was started and clears the in-progress state. It then shows an error dialog whose
 * callback is FinishTaskRunnable mode 0, which calls finishAndRemoveTask on the same activity.
 */
package app.migration;

import com.obdafen.authenticator.R;
import com.obdafen.authenticator.uicomponents.AuthenticationActivity;
import com.teltatec.pingidsdkv2.PingOneSDKError;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;

public final class AuthenticationDeniedTask implements Runnable {
  public final AuthenticationActivity activity;

  public final PingOneSDKError error;

  public AuthenticationDeniedTask(AuthenticationActivity activity, PingOneSDKError error) {
    this.activity = activity;
    this.error = error;
  }

  @Override
  public final void run() {
    int requestId = AuthenticationActivity.requestId;
    var instance = activity;
    if (instance.countdownTimer != null) {
      instance.countdownTimer.cancel();
    }
    instance.setInProgress(false);

    // A non-null SDK error is tracked as pingAuthPushFailed and shown as a failed authentication;
    // a null error shows the denied message instead and sends no analytics event.
    if (error != null) {
      Analytics.track(new AnalyticsEvent("pingAuthPushFailed", 1, new String[]{error.toString()}));
      instance.showErrorDialog(null, instance.getString(R.string.authentication_activity_error_authentication_failed), null, new FinishTaskRunnable(0, instance));
    } else {
      instance.showErrorDialog(null, instance.getString(R.string.authentication_denied), null, new FinishTaskRunnable(0, instance));
    }
  }
}
