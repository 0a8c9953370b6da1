/*
 * Serves three unrelated callback roles through one target object, which each role casts to a
 * different type. construct raises a Gson JsonIOException. onComplete finishes a PingOne silent
 * approval for a PingBaseActivity. onTokenRequestCompleted handles an AppAuth token exchange for a
 * TokenExchangeActivity and then starts device pairing. An instance works only for the role that
 * matches its target; calling any other role fails with a ClassCastException.
 */
package app.gson.creation;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.auth.IdTokenParser;
import app.migration.DevicePairingCallback;
import app.ping.PingBaseActivity;
import app.ping.PingPreferences;
import app.ui.ShowErrorRunnable;
import com.obdafen.authenticator.R;
import com.obdafen.authenticator.uicomponents.AuthenticationActivity;
import com.obdafen.authenticator.uicomponents.TokenExchangeActivity;
import com.teltatec.pingidsdkv2.PingOne;
import com.teltatec.pingidsdkv2.PingOneSDKError;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.TokenResponse;
import timber.log.Timber;

public final class ActivityCallback implements InstanceCreator, PingOne.PingOneSDKCallback, AuthorizationService.TokenResponseCallback {
	public final Object target;

	public ActivityCallback(Object target) {
		this.target = target;
	}

	@Override
	public Object construct() {
		// Only ever throws: target must be the String message carried by JsonIOException.
		String message = (String) target;
		throw new com.google.gson.JsonIOException(message);
	}

	@Override
	public void onComplete(PingOneSDKError pingOneSDKError) {
		PingBaseActivity pingBaseActivity = (PingBaseActivity) target;
		final int requestId = PingBaseActivity.DEFAULT_REQUEST_CODE;

		// An SDK error is only logged at debug level, and the progress flag and the configured
		// preference are left as they were.
		if (pingOneSDKError != null) {
			Timber.Forest logger = Timber.Forest;
			logger.tag("d3.f");
			logger.d(pingOneSDKError.getMessage());
			return;
		}

		Timber.Forest logger = Timber.Forest;
		logger.tag("d3.f");
		logger.i("Silent approve action completed");

		// Only an AuthenticationActivity has its progress state cleared; other PingBaseActivity
		// types skip this step.
		if (pingBaseActivity instanceof AuthenticationActivity) {
			AuthenticationActivity authenticationActivity = (AuthenticationActivity) pingBaseActivity;
			authenticationActivity.setInProgress(false);
		}

		// The migration event is tracked once, because setting the preference makes later
		// successful completions skip this block.
		if (!PingPreferences.isPingConfigured(pingBaseActivity)) {
			Analytics.track(new AnalyticsEvent("pingIdMigratedSilently"));
			PingPreferences.setPingConfigured(pingBaseActivity, true);
		}
	}

	@Override
	public void onTokenRequestCompleted(TokenResponse tokenResponse, AuthorizationException authorizationException) {
		TokenExchangeActivity tokenExchangeActivity = (TokenExchangeActivity) target;
		final int requestId = TokenExchangeActivity.REQUEST_CODE;

		// A null response and a response without an ID token take the same failure path. The user
		// sees only the exception's error code, while analytics gets its full JSON form.
		if (tokenResponse == null || tokenResponse.idToken == null) {
			String errorDescription = "Authorisation Code exchange failed" +
					(authorizationException != null ? ": " + authorizationException.error : "");
			String analyticsText = "Authorisation Code exchange failed" +
					(authorizationException != null ? ": " + authorizationException.toJsonString() : "");

			Analytics.track(new AnalyticsEvent("pingOidTokenResponseFailure", 1, new String[]{analyticsText}));
			tokenExchangeActivity.runOnUiThread(new ShowErrorRunnable(1, tokenExchangeActivity, errorDescription));
			return;
		}

		Analytics.track(new AnalyticsEvent("pingOidTokenResponseSuccess"));
		Analytics.track(new AnalyticsEvent("pingPostIDPAuthStep"));

		Timber.i("Pairing started");

		try {
			// The ID token is parsed into a pairing token inside the try, so a parse failure and a
			// failure inside pair both land in the catch below.
			PingOne.pair(tokenExchangeActivity, IdTokenParser.parse(tokenResponse.idToken).toPairingToken(), new DevicePairingCallback(tokenExchangeActivity, tokenResponse, authorizationException));
		} catch (Exception e) {
			Timber.e(e, "Device pairing failed");
			Analytics.track(new AnalyticsEvent("pingPairingFailed", 1, new String[]{e.getMessage()}));

			// Unlike the exchange failure above, the user sees a fixed localized message here, and
			// the exception text goes only to analytics.
			String errorDescription = tokenExchangeActivity.getString(R.string.authorization_fail);
			tokenExchangeActivity.runOnUiThread(new ShowErrorRunnable(1, tokenExchangeActivity, errorDescription));
		}
	}
}
