/*
 * Receives the push token string obtained at splash time. An empty string, which FcmTokenListener
 * passes when retrieval fails, posts ScreenActionTask mode 2 to the UI thread. A non-empty token
 * is registered with PingOne as an FCM token. That result flows through DeviceTokenCallback into a
 * SplashPermissionCallback that carries onDone.
 */
package app.migration;

import com.obdafen.authenticator.uicomponents.SplashScreen;
import com.teltatec.pingidsdkv2.PingOne;
import com.teltatec.pingidsdkv2.types.NotificationProvider;

import java.util.function.Consumer;

import app.actions.ScreenActionTask;
import app.ping.DeviceTokenCallback;

public final class DeviceTokenConsumer implements Consumer {
  public final SplashScreen screen;

  public final Runnable onDone;

  public DeviceTokenConsumer(SplashScreen screen, Runnable onDone) {
    this.screen = screen;
    this.onDone = onDone;
  }

  @Override
  public final void accept(Object o) {
    var token = (String) o;
    int requestId = SplashScreen.requestId;
    boolean isEmpty = token.isEmpty();
    if (isEmpty) {
      screen.runOnUiThread(new ScreenActionTask(2, screen));
      return;
    }

    var callback = new SplashPermissionCallback(screen, onDone);
    var deviceCallback = new DeviceTokenCallback(callback);
    PingOne.setDeviceToken(screen, token, NotificationProvider.FCM, deviceCallback);
  }
}
