/*
 * Drives EventBreadcrumbs and AnalyticsEventRegistrar with lambdas in place of their event source
 * and their output. The first lambda receives the listener that each one registers and saves it in
 * listeners. The second collects every Bundle they forward, and the tests then call the saved
 * listener directly.
 */
package app.analytics.bridge;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import d5.a_2;

/** Analytics events reach the breadcrumb listeners only when they are allowed. */
@RunWith(RobolectricTestRunner.class)
public class EventBreadcrumbsTest {

    private final List<a_2.a_3> listeners = new ArrayList<>();
    private final List<Bundle> forwarded = new ArrayList<>();

    @Test
    public void onlyAllowedEventsReachTheBreadcrumbListener() {
        // The event source reports an event while the listener registers.
        EventBreadcrumbs breadcrumbs = new EventBreadcrumbs(listener -> {
            // This call comes before the listener is saved and before purchase is allowed, and the
            // size check below expects it to be dropped.
            listener.a(0L, new Bundle(), "app", "early");
            listeners.add(listener);
        }, forwarded::add);
        breadcrumbs.allowedEvents.add("purchase");
        listeners.get(0).a(1L, new Bundle(), "app", "login");
        listeners.get(0).a(2L, new Bundle(), "app", "purchase");

        // Of login and purchase, only purchase is in allowedEvents, so exactly one bundle arrives,
        // carrying its name under "events".
        assertEquals(1, forwarded.size());
        assertEquals("purchase", forwarded.get(0).getString("events"));
    }

    @Test
    public void analyticsEventsWithAnOriginReachTheRegistrarWithTheirParams() {
        new AnalyticsEventRegistrar(listeners::add, forwarded::add);
        Bundle params = new Bundle();
        params.putString("item", "token");
        // A call with a null third argument is dropped. The forwarded bundle takes name from the
        // fourth argument, timestampInMillis from the first and params from the second.
        listeners.get(0).a(5L, params, null, "ignored");
        listeners.get(0).a(7L, params, "app", "scan");

        assertEquals(1, forwarded.size());
        assertEquals("scan", forwarded.get(0).getString("name"));
        assertEquals(7L, forwarded.get(0).getLong("timestampInMillis"));
        assertEquals("token", forwarded.get(0).getBundle("params").getString("item"));
    }
}
