package app.analytics.bridge;

import java.util.Collections;
import java.util.Set;

/**
 * Stand-in for the analytics connector's event filters (not served): names of events that are
 * never forwarded. No such name is known here.
 */
public final class EventFilters {

    public static final Set<String> excludedEvents = Collections.emptySet();
}
