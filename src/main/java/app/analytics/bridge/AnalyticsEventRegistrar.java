/*
 * Keeps the breadcrumb logger and registers a listener on the event source that writes into it.
 */
package app.analytics.bridge;

final public class AnalyticsEventRegistrar {
    public final f7.e_2 breadcrumbs;

    public AnalyticsEventRegistrar(d5.a_2 eventSource, f7.e_2 eventBreadcrumbLogger) {
        // The logger is stored before registering, so a listener invoked during a() already finds
        // it set.
        this.breadcrumbs = eventBreadcrumbLogger;
        eventSource.a(new AnalyticsEventListener(this));
    }
}
