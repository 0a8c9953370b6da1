package app.ping;

import com.teltatec.pingidsdkv2.PingOne;
import com.teltatec.pingidsdkv2.PingOneSDKError;

import java.util.Arrays;

import app.callbacks.ValueCallback;
import timber.log.Timber;

/**
 * Hands on whether the SDK stored the push token: it does so only when no errors come back.
 */
public final class DeviceTokenCallback implements PingOne.PingOneSetDeviceTokenCallback {
  public final ValueCallback<Boolean> callback;

  public DeviceTokenCallback(ValueCallback<Boolean> callback) {
    this.callback = callback;
  }

  @Override
  public void onComplete(PingOneSDKError[] errors) {
    if (errors != null) {
      Timber.w("Setting the device token failed %s", Arrays.toString(errors));
    }
    callback.accept(errors == null);
  }
}
