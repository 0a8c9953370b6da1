/*
 * Completion listener for the FCM token task that passes a result to the DeviceTokenConsumer on
 * both paths. On success the token is first saved to Ping preferences and then passed on. On
 * failure the error is reported and an empty string is passed, which the consumer treats as a
 * failure.
 */
package app.migration;

import com.obdafen.authenticator.uicomponents.SplashScreen;

import app.logging.Logger;
import app.ping.PingPreferences;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class FcmTokenListener implements OnCompleteListener {
  public final SplashScreen screen;

  public final DeviceTokenConsumer tokenConsumer;

  public FcmTokenListener(SplashScreen screen, DeviceTokenConsumer tokenConsumer) {
    this.screen = screen;
    this.tokenConsumer = tokenConsumer;
  }

  @Override
  public final void onComplete(Task task) {
    int requestId = SplashScreen.requestId;
    if (task.isSuccessful()) {
      Logger.tree.debug("Received FCM token", new Object[0]);
      var token = (String) task.getResult();
      PingPreferences.savePushToken(screen, token);
      tokenConsumer.accept(token);
      return;
    }

    // The three branches differ only in whether the exception message is appended to the reported
    // text.
    Throwable exception = task.getException();
    if (exception != null) {
      String message = exception.getMessage();
      if (message != null) {
        Logger.report(new RuntimeException("FCM Token Retrieval failed " + message));
      } else {
        Logger.report(new RuntimeException("FCM Token Retrieval failed"));
      }
    } else {
      Logger.report(new RuntimeException("FCM Token Retrieval failed"));
    }
    tokenConsumer.accept("");
  }
}
