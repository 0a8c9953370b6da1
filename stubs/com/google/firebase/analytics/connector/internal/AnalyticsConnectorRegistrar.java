// Stand-in for Firebase Analytics' connector registrar (firebase-analytics is not served). The
// analytics service is not rebuilt: zza gives the AnalyticsConnector that the component container
// holds, if any.
package com.google.firebase.analytics.connector.internal;

import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.components.ComponentContainer;

public final class AnalyticsConnectorRegistrar {
  private AnalyticsConnectorRegistrar() {}

  public static AnalyticsConnector zza(ComponentContainer container) {
    return container.get(AnalyticsConnector.class);
  }
}
