/*
 * Runnable that calls startLogin(true) on the LoginActivity it holds, so starting the login can be
 * posted or scheduled as a task.
 */
package app.migration;

import com.obdafen.authenticator.uicomponents.LoginActivity;

public final class LoginStartTask implements Runnable {
  public final LoginActivity activity;

  public LoginStartTask(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    int requestId = LoginActivity.requestId;
    activity.startLogin(true);
  }
}
