/*
 * Forwards analytics events that carry a non-null origin and whose name is not in the excluded set
 * to the registrar's breadcrumb logger. Each forwarded event is repackaged as a fresh bundle
 * holding name, timestamp and the original params.
 */
package app.analytics.bridge;

import android.os.Bundle;

final public class AnalyticsEventListener implements d5.a_2.a_3 {
    public final AnalyticsEventRegistrar registrar;

    public AnalyticsEventListener(AnalyticsEventRegistrar analyticsEventRegistrar) {
        this.registrar = analyticsEventRegistrar;
    }

    @Override // d5.a_2.a_3
    public final void a(long timestampMillis, Bundle params, String origin, String name) {
        if (origin != null) {
            if (!EventFilters.excludedEvents.contains(name)) {
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                bundle.putLong("timestampInMillis", timestampMillis);
                // params is nested as given, so a null params ends up as a null entry in the
                // bundle.
                bundle.putBundle("params", params);
                this.registrar.breadcrumbs.a(bundle);
            }
        }
    }
}
