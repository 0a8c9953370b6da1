package app.analytics.api;

import java.util.concurrent.Executor;

import m8.r_2;

/**
 * Accepts listeners in two forms; only addListenerOn also takes an executor.
 */
public interface EventSubscriber {

    public void addListener(r_2 listener);

    public void addListenerOn(Executor executor, EventHandler listener);
}
