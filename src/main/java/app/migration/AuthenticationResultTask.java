/*
 * A two-mode Runnable. Mode 0 treats target as an AuthenticationActivity and payload as a
 * PingOneSDKError, and handles the end of a push authentication. Every other mode treats target as
 * a list of NotificationListener and payload as a NotificationEvent, and passes the event's data
 * to each listener in list order. The casts are unchecked, so a mode that does not match the
 * objects passed fails with ClassCastException at run time.
 */
package app.migration;

import com.obdafen.authenticator.R;
import com.obdafen.authenticator.uicomponents.AuthenticationActivity;
import com.teltatec.pingidsdkv2.PingOneSDKError;

import java.util.List;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.events.NotificationEvent;
import app.listeners.NotificationListener;
import app.ping.PingPreferences;

public final class AuthenticationResultTask implements Runnable {
  public final int mode;
  public final Object target;
  public final Object payload;

  public AuthenticationResultTask(int mode, Object target, Object payload) {
    this.mode = mode;
    this.target = target;
    this.payload = payload;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0:
        var activity = (AuthenticationActivity) target;
        var error = (PingOneSDKError) payload;
        int requestId = AuthenticationActivity.requestId;
        if (activity.countdownTimer != null) {
          activity.countdownTimer.cancel();
        }
        activity.setInProgress(false);

        // On error the dialog callback only finishes the activity. On success the progress view is
        // hidden, and if Ping is not yet marked configured the flag is set and a silent-migration
        // event is tracked.
        if (error != null) {
          Analytics.track(new AnalyticsEvent("pingAuthPushFailed", 1, new String[]{error.toString()}));
          activity.showErrorDialog(
              null,
              activity.getString(R.string.authentication_activity_error_authentication_failed),
              null,
              () -> activity.finish());
        } else {
          activity.showProgress(false);
          if (!PingPreferences.isPingConfigured(activity)) {
            Analytics.track(new AnalyticsEvent("pingIdMigratedSilently"));
            PingPreferences.setPingConfigured(activity, true);
          }
        }
        return;

      default:
        var listeners = (List<NotificationListener>) target;
        var event = (NotificationEvent) payload;
        for (var listener : listeners) {
          listener.onNotification(event.data);
        }
    }
  }
}
