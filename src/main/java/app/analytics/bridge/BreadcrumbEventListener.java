/*
 * Logs an event to the breadcrumb logger only when its name is in the allowed set, as a bundle
 * with the possibly remapped name under the key events.
 */
package app.analytics.bridge;

import android.os.Bundle;

import app.util.n4_2;
import app.util.r0_2;

final public class BreadcrumbEventListener implements d5.a_2.a_3 {
    public final EventBreadcrumbs breadcrumbs;

    public BreadcrumbEventListener(EventBreadcrumbs eventBreadcrumbs) {
        this.breadcrumbs = eventBreadcrumbs;
    }

    @Override // d5.a_2.a_3
    public final void a(long timestampMillis, Bundle params, String origin, String name) {
        EventBreadcrumbs eventBreadcrumbs = this.breadcrumbs;
        // allowedEvents is created empty, so names must be added to it before any event gets
        // through.
        if (eventBreadcrumbs.allowedEvents.contains(name)) {
            Bundle bundle = new Bundle();
            String mappedName = r0_2.s(name, n4_2.i, n4_2.g);
            // A null lookup result keeps the original name instead of logging null.
            if (mappedName != null) {
                name = mappedName;
            }
            bundle.putString("events", name);
            eventBreadcrumbs.logger.a(bundle);
        }
    }
}
