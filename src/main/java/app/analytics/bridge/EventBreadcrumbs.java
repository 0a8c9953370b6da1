package app.analytics.bridge;

import java.util.HashSet;

final public class EventBreadcrumbs {
    public final f7.e_2 logger;
    public final HashSet allowedEvents;

    public EventBreadcrumbs(d5.a_2 eventSource, f7.e_2 logger) {
        this.logger = logger;
        // Starts empty, so nothing is forwarded until names are added.
        this.allowedEvents = new HashSet();
        // allowedEvents is assigned first because the registered listener reads it.
        eventSource.a(new BreadcrumbEventListener(this));
    }
}
