package app.migration;

import android.content.Intent;

import com.obdafen.authenticator.uicomponents.DeviceRootedActivity;
import com.obdafen.authenticator.uicomponents.TokenExchangeActivity;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;

/**
 * Mode 0 redirects a token exchange activity to the rooted-device screen. Any other mode has
 * the transport runtime's work initializer schedule its active contexts.
 */
public final class RootedDeviceRedirectTask implements Runnable {
  public final int mode;
  public final Object target;

  public RootedDeviceRedirectTask(int mode, Object target) {
    this.mode = mode;
    this.target = target;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0:
        var activity = (TokenExchangeActivity) target;
        int requestId = TokenExchangeActivity.requestId;
        var intent = new Intent(activity, DeviceRootedActivity.class);
        // Clearing the task means back navigation cannot return to the exchange screen after the
        // redirect.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        return;

      default:
        ((WorkInitializer) target).ensureContextsScheduled();
    }
  }
}
