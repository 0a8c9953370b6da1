/*
 * Long-press handler on the login screen. When long press is enabled it opens the login options;
 * otherwise it sets suppressClick and longPressed on the activity.
 */
package app.migration;

import android.view.View;

import com.obdafen.authenticator.uicomponents.LoginActivity;

public final class LoginLongClickListener implements View.OnLongClickListener {
  public final LoginActivity activity;

  public LoginLongClickListener(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onLongClick(View v) {
    int requestId = LoginActivity.requestId;
    if (activity.isLongPressEnabled()) {
      activity.showLoginOptions();
    } else {
      activity.suppressClick = true;
      activity.longPressed = true;
    }
    // Returning true consumes the long press, so no click follows it.
    return true;
  }
}
