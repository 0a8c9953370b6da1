/*
 * Receives the result of Ping device pairing after an OAuth token exchange. On error it reports
 * the failure and then, on the UI thread, either redirects to the rooted-device screen or shows an
 * authorization failure message. On success it applies the held token response and exception to
 * the stored auth state, persists it, and publishes it through the store's reference. It then
 * fetches registration info with a RegistrationInfoConsumer.
 */
package app.migration;

import com.obdafen.authenticator.R;
import com.obdafen.authenticator.uicomponents.TokenExchangeActivity;
import com.teltatec.pingidsdkv2.PingOne;
import com.teltatec.pingidsdkv2.PingOneSDKError;
import com.teltatec.pingidsdkv2.error.PingOneSDKErrorType;
import com.teltatec.pingidsdkv2.types.PairingInfo;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.TokenResponse;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.logging.Logger;
import app.ping2.PingSetup;
import app.ui.ShowErrorRunnable;

public final class DevicePairingCallback implements PingOne.PingOneSDKPairingCallback {
  public final TokenExchangeActivity activity;

  public final TokenResponse tokenResponse;

  public final AuthorizationException authException;

  public DevicePairingCallback(TokenExchangeActivity activity, TokenResponse tokenResponse, AuthorizationException authException) {
    this.activity = activity;
    this.tokenResponse = tokenResponse;
    this.authException = authException;
  }

  @Override
  public final void onComplete(PairingInfo pairingInfo, PingOneSDKError error) {
    int requestId = TokenExchangeActivity.requestId;
    var instance = activity;
    if (error != null) {
      Logger.report(new RuntimeException("Pairing error: " + error));
      // Only the failed-policy-requirements code goes to the rooted-device redirect. Every other
      // code, including unknown ones, takes the generic failure path, which tracks the error
      // message and the code.
      if (error.getCode() == PingOneSDKErrorType.FAILED_POLICY_REQUIREMENTS.getErrorCode()) {
        Analytics.track(new AnalyticsEvent("pingDeviceRooted", 1, new String[]{error.toString()}));
        instance.runOnUiThread(new RootedDeviceRedirectTask(0, instance));
      } else {
        Analytics.track(new AnalyticsEvent("pingPairingFailed", 1, new String[]{error.getMessage(), String.valueOf(error.getCode())}));
        var message = instance.getString(R.string.authorization_fail);
        instance.runOnUiThread(new ShowErrorRunnable(1, instance, message));
      }
      return;
    }

    Logger.tree.info("Device paired successfully", new Object[0]);
    var authStateStore = instance.authStateStore;
    // The state is updated in memory, saved, and then set on stateReference, so readers of the
    // reference see the same object that was written.
    var state = authStateStore.getState();
    state.update(tokenResponse, authException);
    authStateStore.saveState(state);
    authStateStore.stateReference.set(state);
    PingSetup.fetchInfo(instance, new androidx.fragment.app.RegistrationInfoConsumer(1, instance));
  }
}
