/*
 * Click listener for the OTP screen. It tracks a closeButtonClick event tagged with the screen
 * name and then finishes the TokenExchangeActivity.
 */
package app.migration;

import android.view.View;

import com.obdafen.authenticator.uicomponents.TokenExchangeActivity;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;

public final class TokenExchangeCloseListener implements View.OnClickListener {
  public final TokenExchangeActivity activity;

  public TokenExchangeCloseListener(TokenExchangeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    int requestId = TokenExchangeActivity.requestId;
    Analytics.track(new AnalyticsEvent("closeButtonClick", 7, new String[]{"OTP screen"}));
    activity.finish();
  }
}
