/*
 * Turns the PingOne one-time passcode result into a PingOtp for OtpStateConsumer. A result that
 * has a passcode is passed on with its validity bounds. Anything else is reported and passed on as
 * a PingOtp built with no arguments. A configure error also clears the configured flag and reruns
 * Ping setup.
 */
package app.migration;

import com.obdafen.authenticator.uicomponents.TokenExchangeActivity;
import com.teltatec.pingidsdkv2.PingOne;
import com.teltatec.pingidsdkv2.PingOneSDKError;
import com.teltatec.pingidsdkv2.error.PingOneSDKErrorType;
import com.teltatec.pingidsdkv2.types.OneTimePasscodeInfo;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.logging.Logger;
import app.ping.PingPreferences;
import app.ping2.PingOtp;
import app.ping2.PingSetup;

public final class OneTimePasscodeCallback implements PingOne.PingOneOneTimePasscodeCallback {
  public final TokenExchangeActivity activity;

  public final OtpStateConsumer otpConsumer;

  public OneTimePasscodeCallback(TokenExchangeActivity activity, OtpStateConsumer otpConsumer) {
    this.activity = activity;
    this.otpConsumer = otpConsumer;
  }

  @Override
  public final void onComplete(OneTimePasscodeInfo info, PingOneSDKError error) {
    int requestId = TokenExchangeActivity.requestId;
    var instance = activity;
    var consumer = otpConsumer;
    if (info != null && info.getPasscode() != null) {
      // The SDK's validity values are multiplied by 1000 to match the millisecond clock that
      // OtpStateConsumer compares against. For example, 12.3456 becomes 12345, because the cast
      // drops the fraction.
      consumer.accept(new PingOtp(
          info.getPasscode(),
          (long) (info.getValidFrom() * 1000.0),
          (long) (info.getValidUntil() * 1000.0)));

      Logger.tree.debug("Received OTP. Valid for " + info.getTimeWindowSize() + "s", new Object[0]);
      // The first passcode received while Ping is not marked configured counts as a silent
      // migration and sets the flag; both branches return without further work.
      if (!PingPreferences.isPingConfigured(instance)) {
        Analytics.track(new AnalyticsEvent("pingIdMigratedSilently"));
        PingPreferences.setPingConfigured(instance, true);
        return;
      }

      return;
    }

    Logger.report(new RuntimeException("Unable to generate OTP. Error: " + error));
    Analytics.track(new AnalyticsEvent("pingOtpGenerationFailed"));
    consumer.accept(new PingOtp());
    if (error != null && error.getCode() == PingOneSDKErrorType.CONFIGURE_ERROR.getErrorCode()) {
      PingPreferences.setPingConfigured(instance, false);
      PingSetup.configure(instance);
    }
  }
}
