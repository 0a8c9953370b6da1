/*
 * Click listener that finishes the DeviceRootedActivity it was built with; the clicked view itself
 * is ignored.
 */
package app.migration;

import android.view.View;

import com.obdafen.authenticator.uicomponents.DeviceRootedActivity;

public final class DeviceRootedCloseListener implements View.OnClickListener {
  public final DeviceRootedActivity activity;

  public DeviceRootedCloseListener(DeviceRootedActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    int requestId = DeviceRootedActivity.requestId;
    activity.finish();
  }
}
