/*
 * Handles the PingOne mobile payload that the login screen needs before it starts OAuth. With a
 * payload, it builds an authorization-code request with PKCE and carries the payload as an extra
 * parameter. It picks the redirect from config and the alternative-auth flag, launches the request
 * through the activity's AuthorizationService, and finishes LoginActivity once the launch
 * succeeds. Without a payload, it logs any error, reruns Ping setup on a configure error, and
 * shows a failure dialog through FailureDialogRunnable mode 1.
 */
package app.migration;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.obdafen.authenticator.EBSApplication;
import com.obdafen.authenticator.R;
import com.obdafen.authenticator.config.Config;
import com.obdafen.authenticator.uicomponents.LoginActivity;
import com.obdafen.authenticator.uicomponents.TokenExchangeActivity;
import com.teltatec.pingidsdkv2.PingOne;
import com.teltatec.pingidsdkv2.PingOneSDKError;
import com.teltatec.pingidsdkv2.error.PingOneSDKErrorType;

import java.util.HashMap;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.dialog.AlertDialogFactory;
import app.logging.Logger;
import app.ping.PingPreferences;
import app.ping2.PingSetup;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.CodeVerifierUtil;

public final class MobilePayloadCallback implements PingOne.PingOneGenerateMobilePayloadCallback {
  public final LoginActivity activity;

  public final AuthorizationServiceConfiguration config;

  public final boolean useAltAuth;

  public MobilePayloadCallback(LoginActivity activity, AuthorizationServiceConfiguration config, boolean useAltAuth) {
    this.activity = activity;
    this.config = config;
    this.useAltAuth = useAltAuth;
  }

  @Override
  public final void onComplete(String mobilePayload, PingOneSDKError error) {
    int requestId = LoginActivity.requestId;
    var instance = activity;
    if (mobilePayload != null) {
      Analytics.track(new AnalyticsEvent("pingPayloadGenerated"));

      // A fresh verifier is made for each request. The request carries its S256-derived challenge
      // and also keeps the verifier for the later token exchange.
      var codeVerifier = CodeVerifierUtil.generateRandomCodeVerifier();
      var params = new HashMap<String, String>();
      params.put("mobilePayload", mobilePayload);

      var application = (EBSApplication) instance.getApplication();
      // The config value is cast straight to Boolean, so the repository must hold a Boolean for
      // this key.
      boolean useAppLink = (Boolean) application.configRepository.resolve(Config.USE_APP_LINK_BY_DEFAULT);
      if (useAltAuth) {
        var details = new HashMap<String, String>();
        details.put("App Link", String.valueOf(useAppLink));
        Analytics.track(new AnalyticsEvent("usingAlternativeAuth", details));
        Logger.tree.warn(new RuntimeException("Using alternative auth: " + useAppLink));
      }

      // The alternative auth flag flips the default between the app link and the custom scheme
      var redirectUrl = (useAppLink ^ useAltAuth)
          ? "https://login.example/app/cb/continue.html"
          : "com.example.auth://cb";

      // redirectUrl comes from the XOR above. For example, app link by default (true) with
      // alternative auth (true) gives false, so the custom scheme is used; either flag alone
      // selects the https link.
      var authRequest = new AuthorizationRequest.Builder(
              config, "YOUR_CLIENT_ID", "code", Uri.parse(redirectUrl))
          .setScope("openid ebs_devicepair")
          .setCodeVerifier(
              codeVerifier,
              CodeVerifierUtil.deriveCodeVerifierChallenge(codeVerifier),
              "S256")
          .setAdditionalParameters(params)
          .build();

      // A completed authorization is delivered to TokenExchangeActivity and a cancelled one
      // returns to LoginActivity. This activity finishes only after the launch call returns
      // without throwing.
      try {
        instance.authService.performAuthorizationRequest(
            authRequest,
            PendingIntent.getActivity(
                instance, 0, new Intent(instance, TokenExchangeActivity.class), PendingIntent.FLAG_MUTABLE),
            PendingIntent.getActivity(
                instance, 0, new Intent(instance, LoginActivity.class), PendingIntent.FLAG_MUTABLE),
            instance.authConfigProvider.get());
        instance.finish();
      } catch (ActivityNotFoundException e) {
        Logger.report(e);
        AlertDialogFactory.showTimedDialog(
            instance,
            instance.getString(R.string.unable_to_authorize),
            instance.getString(R.string.browser_not_found),
            null,
            null,
            60);
      } catch (Exception e) {
        Logger.report(e);
        AlertDialogFactory.showTimedDialog(
            instance,
            instance.getString(R.string.unable_to_authorize),
            instance.getString(R.string.something_went_wrong),
            null,
            null,
            60);
      }
      return;
    }

    // A null payload with a null error skips logging but still reaches the failure dialog below.
    if (error != null) {
      String currentTag = instance.tag;
      Logger.LogTree tree = Logger.tree;
      tree.setTag(currentTag);
      tree.error(new RuntimeException("Failed to generate payload " + error));
      // A configure error clears the configured flag and calls PingSetup.configure; other error
      // codes are only logged.
      if (error.getCode() == PingOneSDKErrorType.CONFIGURE_ERROR.getErrorCode()) {
        PingPreferences.setPingConfigured(instance, false);
        PingSetup.configure(instance);
      }
    }
    instance.runOnUiThread(new androidx.lifecycle.FailureDialogRunnable(instance, 1));
  }
}
